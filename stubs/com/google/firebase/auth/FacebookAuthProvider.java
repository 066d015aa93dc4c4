// Stand-in for firebase-auth's FacebookAuthProvider: the access token of the Facebook login stand-in names the account.
package com.google.firebase.auth;

public class FacebookAuthProvider {
    public static final String PROVIDER_ID = "facebook.com";

    public static AuthCredential getCredential(String accessToken) {
        return AuthCredential.fromToken(PROVIDER_ID, accessToken);
    }
}
