package app.auth;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.melveRio.anaAref.R;

/**
 * Google sign-in for a screen: builds the client (id token and email requested), starts the
 * sign-in screen and reads its result.
 */
public class GoogleSignInHelper {

    // Distinct from the app's other request codes (2, 6, 103, 202) and Facebook's.
    private static final int RC_SIGN_IN = 9001;
    private final Activity activity;
    private GoogleSignInClient client;

    public GoogleSignInHelper(Activity activity) {
        this.activity = activity;
        setUp();
    }

    public static int getRequestCode() {
        return RC_SIGN_IN;
    }

    public void setUp() {
        GoogleSignInOptions options = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken(activity.getString(R.string.default_web_client_id))
                .requestEmail()
                .build();
        client = GoogleSignIn.getClient(activity, options);
    }

    public void connect() {
        setUp();
    }

    public GoogleSignInClient getClient() {
        return client;
    }

    public void signIn() {
        activity.startActivityForResult(client.getSignInIntent(), RC_SIGN_IN);
    }

    /**
     * Null when the sign-in failed or was cancelled.
     */
    public GoogleSignInAccount getAccountFromIntent(Intent data) {
        GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
        return result != null && result.isSuccess() ? result.getSignInAccount() : null;
    }
}
