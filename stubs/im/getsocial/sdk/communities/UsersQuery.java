// Stand-in for the GetSocial SDK's user search query (im.getsocial.sdk.communities.UsersQuery): a search term, the
// suggested-users flag and property filters.
package im.getsocial.sdk.communities;

import java.util.Map;

public final class UsersQuery {
    private final String searchTerm;
    private final Boolean suggested;
    final Map<String, String> filter;

    public UsersQuery(String searchTerm, Boolean suggested, Map<String, String> filter) {
        this.searchTerm = searchTerm;
        this.suggested = suggested;
        this.filter = filter;
    }

    public String getSearchTerm() {
        return searchTerm;
    }

    public Boolean getSuggested() {
        return suggested;
    }
}
