/*
 * Stand-in for Firebase Authentication (com.google.firebase.auth): sign-in is a Firebase
 * service, so accounts are kept in memory for the process. An e-mail and password to
 * reauthenticate with; opaque to the app.
 */
package com.google.firebase.auth;

public class AuthCredential {

    final String email;
    final String password;

    AuthCredential(String email, String password) {
        this.email = email;
        this.password = password;
    }
}
