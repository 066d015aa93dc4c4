// Stand-in for the GetSocial SDK's paging query (im.getsocial.sdk.common.PagingQuery): a query, a page size and
// the cursor of the page to fetch.
package im.getsocial.sdk.common;

public class PagingQuery<Q> {
    private final Q query;
    private int limit = 20;
    private String nextCursor;

    public PagingQuery(Q query) {
        this.query = query;
    }

    public PagingQuery<Q> withLimit(int limit) {
        this.limit = limit;
        return this;
    }

    /** Asks for the page after the one that returned this cursor. */
    public PagingQuery<Q> next(String nextCursor) {
        this.nextCursor = nextCursor;
        return this;
    }

    public Q getQuery() {
        return query;
    }

    public int getLimit() {
        return limit;
    }

    public String getNextCursor() {
        return nextCursor;
    }
}
