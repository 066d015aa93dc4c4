// Stand-in for the Facebook SDK's Profile: set by a successful login of the LoginManager stand-in. No Facebook
// server can be reached here, so its picture is the placeholder profile_picture.png beside this file (a plain
// blue disc), handed out as a data: URI that loads without the network wherever the saved URL is shown.
package com.facebook;

import android.net.Uri;

import java.io.IOException;
import java.io.InputStream;
import java.util.Base64;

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

    /** The placeholder picture, whatever the size asked (the image view scales it). */
    public Uri getProfilePictureUri(int width, int height) {
        try (InputStream in = Profile.class.getResourceAsStream("profile_picture.png")) {
            return Uri.parse("data:image/png;base64," + Base64.getEncoder().encodeToString(in.readAllBytes()));
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
