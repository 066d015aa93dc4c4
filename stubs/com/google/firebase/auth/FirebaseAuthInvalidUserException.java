// Stand-in for firebase-auth's FirebaseAuthInvalidUserException (see FirebaseAuth stand-in).
package com.google.firebase.auth;

public class FirebaseAuthInvalidUserException extends FirebaseAuthException {
    public FirebaseAuthInvalidUserException(String message) {
        super(message);
    }
}
