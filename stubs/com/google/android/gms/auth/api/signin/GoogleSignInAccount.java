// Stand-in for play-services-auth's GoogleSignInAccount: the account chosen through GoogleSignIn.setTestAccount.
package com.google.android.gms.auth.api.signin;

public class GoogleSignInAccount {
    private final String email;

    GoogleSignInAccount(String email) {
        this.email = email;
    }

    public String getEmail() {
        return email;
    }

    public String getIdToken() {
        return "google.com:" + email;
    }
}
