// Stand-in for the GetSocial SDK's wire sign-in response (im.getsocial.sdk.internal.api.AuthenticateSdkResponse).
package im.getsocial.sdk.internal.api;

import im.getsocial.sdk.internal.api.model.UploadChunkSizes;

import java.util.Map;

public final class AuthenticateSdkResponse {
    public String sessionId;
    public Map<String, String> sdkConfiguration;
    public GetPrivateUserResponse user;
    public AppPlatformProperties appPlatformProperties;
    public Boolean firstSession;
    public Long serverTime;
    public ApplicationInfo application;
    public String uploadEndpoint;
    public Long maxUploadSize;
    public UploadChunkSizes uploadChunkSizes;
}
