// Stand-in for the GetSocial SDK's user update (im.getsocial.sdk.core.user.model.UserData).
package im.getsocial.sdk.core.user.model;

import java.util.Map;

public final class UserData {
    public String displayName;
    public String avatarUrl;
    public Map<String, String> publicProperties;
    public Map<String, String> privateProperties;
    public Map<String, String> publicInternalProperties;
    public Map<String, String> privateInternalProperties;
}
