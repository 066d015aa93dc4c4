// Stand-in for the GetSocial SDK's referral query (im.getsocial.sdk.invites.ReferralUsersQuery): all users, unfiltered.
package im.getsocial.sdk.invites;

public final class ReferralUsersQuery {
    private ReferralUsersQuery() {
    }

    public static ReferralUsersQuery allUsers() {
        return new ReferralUsersQuery();
    }
}
