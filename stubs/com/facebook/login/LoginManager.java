// Stand-in for Facebook Login (com.facebook:facebook-login). No Facebook account can be reached here.
// Hook: LoginManager.setTestAccount("someone@example.com", "Name") chooses the account that the next login
// picks (null email: none, and the login cancels). logInWithReadPermissions (and a click on the LoginButton)
// starts, for a result with request code LOGIN_REQUEST_CODE, an Intent carrying that choice; the activity hands
// the result to CallbackManager.onActivityResult (under Robolectric a test answers with
// shadowOf(activity).receiveResult(startedIntent, Activity.RESULT_OK, startedIntent)). With an account the
// registered callback gets onSuccess with an AccessToken "facebook.com:<email>" (also made current, with its
// Profile); otherwise onCancel.
package com.facebook.login;

import android.app.Activity;
import android.content.Intent;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.Profile;

import java.util.Collection;
import java.util.UUID;

public class LoginManager {
    public static final int LOGIN_REQUEST_CODE = 64206;
    private static final LoginManager INSTANCE = new LoginManager();
    private static String testEmail, testName;

    public static LoginManager getInstance() {
        return INSTANCE;
    }

    public static void setTestAccount(String email, String name) {
        testEmail = email;
        testName = name;
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        Intent intent = new Intent("com.facebook.LOGIN");
        if (testEmail != null) intent.putExtra("email", testEmail).putExtra("name", testName);
        activity.startActivityForResult(intent, LOGIN_REQUEST_CODE);
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        callbackManager.registerCallback(LOGIN_REQUEST_CODE, (resultCode, data) -> {
            String email = data == null ? null : data.getStringExtra("email");
            if (resultCode != Activity.RESULT_OK || email == null) {
                callback.onCancel();
                return;
            }
            String userId = UUID.nameUUIDFromBytes(email.getBytes()).toString();
            AccessToken token = new AccessToken("facebook.com:" + email, userId);
            AccessToken.setCurrentAccessToken(token);
            Profile.setCurrentProfile(new Profile(userId, data.getStringExtra("name")));
            callback.onSuccess(new LoginResult(token));
        });
    }

    public void logOut() {
        AccessToken.setCurrentAccessToken(null);
        Profile.setCurrentProfile(null);
    }
}
