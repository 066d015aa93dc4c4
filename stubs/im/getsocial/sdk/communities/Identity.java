// Stand-in for the GetSocial SDK's auth identity (im.getsocial.sdk.communities.Identity): a provider, the user's id
// there and an access token. A trusted identity is checked by the server from its token, so it needs no user id.
package im.getsocial.sdk.communities;

public final class Identity {
    private final String providerId;
    private final String providerUserId;
    private final String accessToken;
    final boolean trusted;

    private Identity(String providerId, String providerUserId, String accessToken, boolean trusted) {
        this.providerId = providerId;
        this.providerUserId = providerUserId;
        this.accessToken = accessToken;
        this.trusted = trusted;
    }

    public static Identity custom(String providerId, String providerUserId, String accessToken) {
        return new Identity(providerId, providerUserId, accessToken, false);
    }

    public static Identity trusted(String providerId, String accessToken) {
        return new Identity(providerId, null, accessToken, true);
    }

    public String getProviderId() {
        return providerId;
    }

    public String getProviderUserId() {
        return providerUserId;
    }

    public String getAccessToken() {
        return accessToken;
    }
}
