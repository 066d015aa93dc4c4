// Stand-in for firebase-auth's FirebaseAuthWeakPasswordException: a password shorter than 6 characters.
package com.google.firebase.auth;

public class FirebaseAuthWeakPasswordException extends FirebaseAuthInvalidCredentialsException {
    public FirebaseAuthWeakPasswordException(String message) {
        super(message);
    }
}
