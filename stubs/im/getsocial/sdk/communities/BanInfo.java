// Stand-in for the GetSocial SDK's ban info (im.getsocial.sdk.communities.BanInfo): expiry and reason of a ban.
package im.getsocial.sdk.communities;

public final class BanInfo {
    private final long expiry;
    private final String reason;

    public BanInfo(long expiry, String reason) {
        this.expiry = expiry;
        this.reason = reason;
    }

    public long getExpiry() {
        return expiry;
    }

    public String getReason() {
        return reason;
    }
}
