// Stand-in for firebase-auth's GoogleAuthProvider: the id token of the GoogleSignIn stand-in names the account.
package com.google.firebase.auth;

public class GoogleAuthProvider {
    public static final String PROVIDER_ID = "google.com";

    public static AuthCredential getCredential(String idToken, String accessToken) {
        return AuthCredential.fromToken(PROVIDER_ID, idToken);
    }
}
