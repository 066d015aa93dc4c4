// Stand-in for the GetSocial SDK's wire user search (im.getsocial.sdk.internal.api.GetUsersRequest).
package im.getsocial.sdk.internal.api;

import java.util.Map;

public final class GetUsersRequest {
    public String searchTerm;
    public Map<String, String> filter;
    public Boolean suggested;
    public Pagination pagination;
}
