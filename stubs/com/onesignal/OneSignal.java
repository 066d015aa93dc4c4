// Stand-in for the OneSignal push SDK (com.onesignal:OneSignal 4.x): nothing is sent; the calls are recorded in
// memory, where tests read them: OneSignal.tags (tag key -> value), OneSignal.email, OneSignal.pushDisabled,
// OneSignal.unsubscribeWhenNotificationsAreDisabled.
package com.onesignal;

import java.util.HashMap;
import java.util.Map;

public class OneSignal {
    public enum LOG_LEVEL { NONE, FATAL, ERROR, WARN, INFO, DEBUG, VERBOSE }

    public static final Map<String, String> tags = new HashMap<>();
    public static String email;
    public static boolean pushDisabled, unsubscribeWhenNotificationsAreDisabled;

    public static void setLogLevel(LOG_LEVEL logLevel, LOG_LEVEL visualLevel) {
    }

    public static void sendTag(String key, String value) {
        tags.put(key, value);
    }

    public static void setEmail(String email) {
        OneSignal.email = email;
    }

    public static void disablePush(boolean disable) {
        pushDisabled = disable;
    }

    public static void unsubscribeWhenNotificationsAreDisabled(boolean set) {
        unsubscribeWhenNotificationsAreDisabled = set;
    }
}
