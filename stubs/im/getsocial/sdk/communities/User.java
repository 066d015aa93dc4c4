// Stand-in for the GetSocial SDK's public user (im.getsocial.sdk.communities.User).
package im.getsocial.sdk.communities;

import java.util.Map;

public class User {
    private final String id;
    private final String displayName;
    private final String avatarUrl;
    private final Map<String, String> identities;
    private final Map<String, String> publicProperties;
    boolean verified;

    public User(String id, String displayName, String avatarUrl, Map<String, String> identities, Map<String, String> publicProperties, boolean verified) {
        this.id = id;
        this.displayName = displayName;
        this.avatarUrl = avatarUrl;
        this.identities = identities;
        this.publicProperties = publicProperties;
        this.verified = verified;
    }

    public String getId() {
        return id;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    /** Provider id to the user's id at that provider. */
    public Map<String, String> getIdentities() {
        return identities;
    }

    public Map<String, String> getPublicProperties() {
        return publicProperties;
    }

    public boolean isVerified() {
        return verified;
    }
}
