// Stand-in for the GetSocial SDK's analytics (im.getsocial.sdk.Analytics): events are logged through android.util.Log.
package im.getsocial.sdk;

import android.util.Log;

import java.util.Map;

public final class Analytics {
    private Analytics() {
    }

    /** Returns false, logging nothing, for an event without a name. */
    public static boolean trackCustomEvent(String name, Map<String, String> properties) {
        if (name == null || name.isEmpty()) {
            return false;
        }
        Log.i("GetSocialAnalytics", name + " " + properties);
        return true;
    }
}
