// Stand-in for the GetSocial SDK's internal setters of PrivateUser (im.getsocial.sdk.communities.PrivateUserAccess).
package im.getsocial.sdk.communities;

public final class PrivateUserAccess {
    private PrivateUserAccess() {
    }

    public static void setFriendsListHash(PrivateUser user, String hash) {
        user.friendsListHash = hash;
    }

    /** A missing flag means not verified. */
    public static void setVerified(PrivateUser user, Boolean verified) {
        user.verified = verified != null && verified;
    }
}
