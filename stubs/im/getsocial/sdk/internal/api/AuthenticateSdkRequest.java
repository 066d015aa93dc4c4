// Stand-in for the GetSocial SDK's wire sign-in request (im.getsocial.sdk.internal.api.AuthenticateSdkRequest).
package im.getsocial.sdk.internal.api;

public final class AuthenticateSdkRequest {
    public String appId;
    public String userId;
    public String password;
    public String installId;
    public CommonProperties superProperties;
    public CommonProperties sessionProperties;
}
