/*
 * Stand-in for Firebase Authentication (com.google.firebase.auth): sign-in is a Firebase
 * service, so accounts are kept in memory for the process. The result of a sign-in or sign-up;
 * the app only uses it as a type argument and reads the user from FirebaseAuth.
 */
package com.google.firebase.auth;

public class AuthResult {

    AuthResult() {
    }
}
