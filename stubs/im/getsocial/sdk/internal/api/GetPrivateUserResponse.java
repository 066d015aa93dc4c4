// Stand-in for the GetSocial SDK's wire signed-in user (im.getsocial.sdk.internal.api.GetPrivateUserResponse).
package im.getsocial.sdk.internal.api;

import java.util.List;
import java.util.Map;

public final class GetPrivateUserResponse {
    public String id;
    public String displayName;
    public String avatarUrl;
    public List<SGIdentity> identities;
    public Map<String, String> publicProperties;
    public Map<String, String> privateProperties;
    public Map<String, String> publicInternalProperties;
    public Map<String, String> privateInternalProperties;
    public Boolean verified;
}
