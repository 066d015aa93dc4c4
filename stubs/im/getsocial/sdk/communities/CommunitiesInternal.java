// Stand-in for the GetSocial SDK's internal accessors of community types (im.getsocial.sdk.communities.CommunitiesInternal).
package im.getsocial.sdk.communities;

import java.util.Map;

public final class CommunitiesInternal {
    private CommunitiesInternal() {
    }

    public static Map<String, String> getFilter(UsersQuery query) {
        return query.filter;
    }

    public static boolean isUserIdOptional(Identity identity) {
        return identity.trusted;
    }
}
