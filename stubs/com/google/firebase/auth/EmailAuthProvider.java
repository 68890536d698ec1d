/*
 * Stand-in for Firebase Authentication (com.google.firebase.auth): sign-in is a Firebase
 * service, so accounts are kept in memory for the process.
 */
package com.google.firebase.auth;

public class EmailAuthProvider {

    private EmailAuthProvider() {
    }

    public static AuthCredential getCredential(String email, String password) {
        return new AuthCredential(email, password);
    }
}
