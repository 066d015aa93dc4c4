// Stand-in for play-services-auth's GoogleSignInApi (Auth.GoogleSignInApi); see GoogleSignIn for the hook.
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

public class GoogleSignInApi {
    public GoogleSignInResult getSignInResultFromIntent(Intent data) {
        return new GoogleSignInResult(GoogleSignIn.accountFrom(data));
    }
}
