// Stand-in for the GetSocial SDK's success callback (im.getsocial.sdk.Callback).
package im.getsocial.sdk;

public interface Callback<T> {
    void onSuccess(T result);
}
