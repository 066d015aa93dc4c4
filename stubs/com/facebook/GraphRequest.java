// Stand-in for the Facebook SDK's GraphRequest: the "me" request answers, on the main looper, the fields
// asked for ("fields" parameter: id, email, name) of the account behind the access token of the LoginManager stand-in.
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds the "me" answer locally rather than sending a network request as the real SDK does. The
 * email is the token text after its first colon, and the name comes from the current Profile only
 * when its id matches.
 */
public class GraphRequest {
    public interface GraphJSONObjectCallback {
        void onCompleted(JSONObject object, GraphResponse response);
    }

    private final AccessToken token;
    private final GraphJSONObjectCallback callback;
    private Bundle parameters = new Bundle();

    private GraphRequest(AccessToken token, GraphJSONObjectCallback callback) {
        this.token = token;
        this.callback = callback;
    }

    public static GraphRequest newMeRequest(AccessToken token, GraphJSONObjectCallback callback) {
        return new GraphRequest(token, callback);
    }

    public void setParameters(Bundle parameters) {
        this.parameters = parameters;
    }

    public void executeAsync() {
        new Handler(Looper.getMainLooper()).post(() -> {
            JSONObject me = new JSONObject();
            try {
                me.put("id", token.getUserId());
                Profile profile = Profile.getCurrentProfile();
                String fields = "," + parameters.getString("fields", "id,name") + ",";
                if (fields.contains(",email,")) me.put("email", token.getToken().substring(token.getToken().indexOf(':') + 1));
                if (fields.contains(",name,") && profile != null && profile.getId().equals(token.getUserId())) me.put("name", profile.getName());
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
            callback.onCompleted(me, new GraphResponse());
        });
    }
}
