// Stand-in for the GetSocial SDK's sign-in result (im.getsocial.sdk.core.user.model.AuthenticationResult).
package im.getsocial.sdk.core.user.model;

import im.getsocial.sdk.communities.PrivateUser;
import im.getsocial.sdk.internal.common.AppDetails;
import im.getsocial.sdk.internal.common.UploadSettings;
import im.getsocial.sdk.notifications.internal.settings.NotificationsSettings;

import java.util.Map;

public final class AuthenticationResult {
    private String sessionId;
    private Map<String, String> sdkConfiguration;
    private PrivateUser user;
    private NotificationsSettings notificationsSettings;
    private boolean firstSession;
    private Long serverTime;
    private AppDetails appDetails;
    private UploadSettings uploadSettings;

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public void setSdkConfiguration(Map<String, String> sdkConfiguration) {
        this.sdkConfiguration = sdkConfiguration;
    }

    public void setUser(PrivateUser user) {
        this.user = user;
    }

    public void setNotificationsSettings(NotificationsSettings notificationsSettings) {
        this.notificationsSettings = notificationsSettings;
    }

    public void setFirstSession(boolean firstSession) {
        this.firstSession = firstSession;
    }

    public void setServerTime(Long serverTime) {
        this.serverTime = serverTime;
    }

    public void setAppDetails(AppDetails appDetails) {
        this.appDetails = appDetails;
    }

    public void setUploadSettings(UploadSettings uploadSettings) {
        this.uploadSettings = uploadSettings;
    }

    public PrivateUser getUser() {
        return user;
    }

    public NotificationsSettings getNotificationsSettings() {
        return notificationsSettings;
    }

    public AppDetails getAppDetails() {
        return appDetails;
    }

    public UploadSettings getUploadSettings() {
        return uploadSettings;
    }
}
