// Stand-in for the GetSocial SDK's logger factory (im.getsocial.sdk.internal.common.log.LogFactory).
package im.getsocial.sdk.internal.common.log;

public final class LogFactory {
    private LogFactory() {
    }

    public static Log create(Class<?> owner) {
        return new Log(owner.getSimpleName());
    }
}
