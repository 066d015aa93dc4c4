// Stand-in for firebase-auth's FirebaseAuthUserCollisionException (see FirebaseAuth stand-in).
package com.google.firebase.auth;

public class FirebaseAuthUserCollisionException extends FirebaseAuthException {
    public FirebaseAuthUserCollisionException(String message) {
        super(message);
    }
}
