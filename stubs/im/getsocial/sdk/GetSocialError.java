// Stand-in for the GetSocial SDK's error type (im.getsocial.sdk.GetSocialError): a message and an optional cause.
package im.getsocial.sdk;

public class GetSocialError extends Exception {
    public GetSocialError(String message, Throwable cause) {
        super(message, cause);
    }
}
