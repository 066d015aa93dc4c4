// Stand-in for the GetSocial SDK's logger (im.getsocial.sdk.internal.common.log.Log): writes to android.util.Log.
package im.getsocial.sdk.internal.common.log;

public final class Log {
    private final String tag;

    Log(String tag) {
        this.tag = tag;
    }

    public void warn(String message) {
        android.util.Log.w(tag, message);
    }

    public void warnException(Throwable throwable) {
        android.util.Log.w(tag, throwable);
    }
}
