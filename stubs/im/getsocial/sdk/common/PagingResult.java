// Stand-in for the GetSocial SDK's paging result (im.getsocial.sdk.common.PagingResult): one page of entries and
// the cursor of the next page (empty on the last page).
package im.getsocial.sdk.common;

import java.util.List;

public class PagingResult<T> {
    private final List<T> entries;
    private final String nextCursor;

    public PagingResult(List<T> entries, String nextCursor) {
        this.entries = entries;
        this.nextCursor = nextCursor;
    }

    public List<T> getEntries() {
        return entries;
    }

    public String getNextCursor() {
        return nextCursor;
    }

    public boolean isLastPage() {
        return nextCursor == null || nextCursor.isEmpty();
    }
}
