// Stand-in for the Facebook SDK's Profile: set by a successful login of the LoginManager stand-in. Its picture
// URI names the profile and size on a local scheme, so that nothing is fetched from the network.
package com.facebook;

import android.net.Uri;

public final class Profile {
    private static Profile current;
    private final String id, name;

    public Profile(String id, String name) {
        this.id = id;
        this.name = name;
    }

    public static Profile getCurrentProfile() {
        return current;
    }

    public static void setCurrentProfile(Profile profile) {
        current = profile;
    }

    /** The profile is set at login already, so there is nothing to fetch. */
    public static void fetchProfileForCurrentAccessToken() {
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public Uri getProfilePictureUri(int width, int height) {
        return Uri.parse("facebook-profile://" + id + "/picture?width=" + width + "&height=" + height);
    }
}
