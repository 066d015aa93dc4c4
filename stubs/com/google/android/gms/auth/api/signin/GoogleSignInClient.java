// Stand-in for play-services-auth's GoogleSignInClient; see GoogleSignIn for the hook. The stand-in keeps no
// Google session, so signOut and revokeAccess just complete (on the main looper).
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskExecutors;
import com.google.android.gms.tasks.Tasks;

public class GoogleSignInClient {
    public Intent getSignInIntent() {
        Intent intent = new Intent(GoogleSignIn.ACTION);
        if (GoogleSignIn.testAccount != null) intent.putExtra(GoogleSignIn.EXTRA_EMAIL, GoogleSignIn.testAccount);
        return intent;
    }

    public Task<Void> signOut() {
        return Tasks.call(TaskExecutors.MAIN_THREAD, () -> null);
    }

    public Task<Void> revokeAccess() {
        return signOut();
    }
}
