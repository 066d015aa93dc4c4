// Stand-in for firebase-auth's FirebaseAuthInvalidCredentialsException (see FirebaseAuth stand-in).
package com.google.firebase.auth;

public class FirebaseAuthInvalidCredentialsException extends FirebaseAuthException {
    public FirebaseAuthInvalidCredentialsException(String message) {
        super(message);
    }
}
