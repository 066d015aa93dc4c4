// Stand-in for the GetSocial SDK's wire page of users (im.getsocial.sdk.internal.api.UsersResponse).
package im.getsocial.sdk.internal.api;

import java.util.List;

public final class UsersResponse {
    public List<SGUser> users;
    public String nextCursor;
}
