// Stand-in for firebase-auth's FirebaseAuthException and base of the typed failures the app tests with instanceof.
package com.google.firebase.auth;

import com.google.firebase.FirebaseException;

public class FirebaseAuthException extends FirebaseException {
    public FirebaseAuthException(String message) {
        super(message);
    }
}
