// Stand-in for the GetSocial SDK's push settings (im.getsocial.sdk.notifications.internal.settings.NotificationsSettings).
package im.getsocial.sdk.notifications.internal.settings;

public final class NotificationsSettings {
    private final boolean enabled;
    private final String token;

    public NotificationsSettings(boolean enabled, String token) {
        this.enabled = enabled;
        this.token = token;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public String getToken() {
        return token;
    }
}
