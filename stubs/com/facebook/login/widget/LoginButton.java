// Stand-in for Facebook Login's LoginButton: a Button usable in layouts whose click starts the LoginManager
// stand-in's login (see LoginManager for the hook); a click listener set by the app runs as well.
package com.facebook.login.widget;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.util.AttributeSet;
import android.widget.Button;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;

import java.util.ArrayList;
import java.util.List;

public class LoginButton extends Button {
    private List<String> permissions = new ArrayList<>();
    private OnClickListener external;

    public LoginButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setText("Facebook");
        super.setOnClickListener(v -> {
            if (external != null) external.onClick(v);
            Context c = getContext();
            while (!(c instanceof Activity) && c instanceof ContextWrapper) c = ((ContextWrapper) c).getBaseContext();
            LoginManager.getInstance().logInWithReadPermissions((Activity) c, permissions);
        });
    }

    @Override
    public void setOnClickListener(OnClickListener listener) {
        external = listener;
    }

    public void setPermissions(List<String> permissions) {
        this.permissions = permissions;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        LoginManager.getInstance().registerCallback(callbackManager, callback);
    }
}
