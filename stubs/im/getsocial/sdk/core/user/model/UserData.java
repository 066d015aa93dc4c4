// Stand-in for the GetSocial SDK's user update (im.getsocial.sdk.core.user.model.UserData). The
// property maps start empty: an update that sets only a display name leaves them so.
package im.getsocial.sdk.core.user.model;

import java.util.HashMap;
import java.util.Map;

public final class UserData {
    public String displayName;
    public String avatarUrl;
    public Map<String, String> publicProperties = new HashMap<>();
    public Map<String, String> privateProperties = new HashMap<>();
    public Map<String, String> publicInternalProperties = new HashMap<>();
    public Map<String, String> privateInternalProperties = new HashMap<>();
}
