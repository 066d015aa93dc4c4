// Stand-in for the GetSocial SDK's failure callback (im.getsocial.sdk.FailureCallback).
package im.getsocial.sdk;

public interface FailureCallback {
    void onFailure(GetSocialError error);
}
