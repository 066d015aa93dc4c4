// Stand-in for Google Sign-In (com.google.android.gms:play-services-auth). No Google account can be reached here.
// Hook: GoogleSignIn.setTestAccount("someone@example.com") chooses the account that the next sign-in picks
// (null: none, and the sign-in cancels). getSignInIntent() returns an Intent carrying that choice; the app
// starts it for a result, and the result Intent (under Robolectric a test answers with
// shadowOf(activity).receiveResult(startedIntent, Activity.RESULT_OK, startedIntent)) is read by
// Auth.GoogleSignInApi.getSignInResultFromIntent. The account's id token is
// "google.com:<email>", which the FirebaseAuth stand-in's GoogleAuthProvider turns back into the account.
package com.google.android.gms.auth.api.signin;

import android.content.Context;
import android.content.Intent;

public final class GoogleSignIn {
    static final String ACTION = "com.google.android.gms.auth.GOOGLE_SIGN_IN", EXTRA_EMAIL = "email";
    static String testAccount;

    public static void setTestAccount(String email) {
        testAccount = email;
    }

    public static GoogleSignInClient getClient(Context context, GoogleSignInOptions options) {
        return new GoogleSignInClient();
    }

    static GoogleSignInAccount accountFrom(Intent data) {
        String email = data == null ? null : data.getStringExtra(EXTRA_EMAIL);
        return email == null ? null : new GoogleSignInAccount(email);
    }
}
