// Stand-in for the Facebook SDK's AccessToken (com.facebook:facebook-core); see login/LoginManager for the hook.
// The token string is "facebook.com:<email>", which the FirebaseAuth stand-in's FacebookAuthProvider reads.
package com.facebook;

public final class AccessToken {
    private static AccessToken current;
    private final String token, userId;

    public AccessToken(String token, String userId) {
        this.token = token;
        this.userId = userId;
    }

    public static AccessToken getCurrentAccessToken() {
        return current;
    }

    public static void setCurrentAccessToken(AccessToken token) {
        current = token;
    }

    public String getToken() {
        return token;
    }

    public String getUserId() {
        return userId;
    }
}
