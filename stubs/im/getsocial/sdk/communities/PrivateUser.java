// Stand-in for the GetSocial SDK's signed-in user (im.getsocial.sdk.communities.PrivateUser): a User with private
// properties, ban info and the friends-list hash.
package im.getsocial.sdk.communities;

import java.util.Map;

public class PrivateUser extends User {
    private final Map<String, String> privateProperties;
    private final BanInfo banInfo;
    String friendsListHash;

    public PrivateUser(String id, String displayName, String avatarUrl, Map<String, String> identities, Map<String, String> publicProperties, Map<String, String> privateProperties, BanInfo banInfo) {
        super(id, displayName, avatarUrl, identities, publicProperties, false);
        this.privateProperties = privateProperties;
        this.banInfo = banInfo;
    }

    public Map<String, String> getPrivateProperties() {
        return privateProperties;
    }

    /** Null when the user is not banned. */
    public BanInfo getBanInfo() {
        return banInfo;
    }

    public String getFriendsListHash() {
        return friendsListHash;
    }
}
