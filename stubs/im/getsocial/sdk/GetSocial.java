// Stand-in for the GetSocial SDK entry point (im.getsocial.sdk.GetSocial): init with listeners run on the main
// looper, and a current user with an id made for this process. Nothing is sent anywhere.
package im.getsocial.sdk;

import android.os.Handler;
import android.os.Looper;

import im.getsocial.sdk.communities.User;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

public final class GetSocial {
    private static final List<Runnable> initListeners = new ArrayList<>();
    private static User currentUser;

    private GetSocial() {
    }

    public static synchronized boolean isInitialized() {
        return currentUser != null;
    }

    /** Runs the listener once, after init; at once (posted) when already initialized. */
    public static synchronized void addOnInitializeListener(Runnable listener) {
        if (isInitialized()) {
            postToMain(listener);
        } else {
            initListeners.add(listener);
        }
    }

    public static synchronized void init() {
        if (isInitialized()) {
            return;
        }
        currentUser = new User(UUID.randomUUID().toString(), null, null, Collections.emptyMap(), Collections.emptyMap(), false);
        for (Runnable listener : initListeners) {
            postToMain(listener);
        }
        initListeners.clear();
    }

    /** The signed-in GetSocial user, or null before init. */
    public static synchronized User getCurrentUser() {
        return currentUser;
    }

    static void postToMain(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
