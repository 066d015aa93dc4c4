// Stand-in for the GetSocial SDK's sign-in input (im.getsocial.sdk.core.user.model.AuthenticationData).
package im.getsocial.sdk.core.user.model;

import im.getsocial.sdk.internal.common.EnvironmentInfo;

public final class AuthenticationData {
    public String appId;
    public String userId;
    public String password;
    public String installId;
    public EnvironmentInfo superProperties;
    public EnvironmentInfo sessionProperties;
}
