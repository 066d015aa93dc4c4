// Stand-in for the GetSocial SDK's converters (im.getsocial.sdk.internal.convert.Converters): defaults for absent
// wire values, and paging between the public and the wire types.
package im.getsocial.sdk.internal.convert;

import im.getsocial.sdk.common.PagingQuery;
import im.getsocial.sdk.common.PagingResult;
import im.getsocial.sdk.internal.api.Pagination;
import im.getsocial.sdk.internal.common.util.MapUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

public final class Converters {
    private Converters() {
    }

    public static Map<String, String> toSdkConfiguration(Map<String, String> configuration) {
        return MapUtil.toMap(configuration);
    }

    public static boolean toBoolean(Boolean value) {
        return value != null && value;
    }

    public static long orDefault(Long value, long fallback) {
        return value == null ? fallback : value;
    }

    public static int orDefault(Integer value, int fallback) {
        return value == null ? fallback : value;
    }

    public static Pagination toPagination(PagingQuery<?> query) {
        Pagination pagination = new Pagination();
        pagination.limit = query.getLimit();
        pagination.next = query.getNextCursor();
        return pagination;
    }

    /** A null list gives an empty page. */
    public static <A, B> PagingResult<B> toPagingResult(List<A> entries, String nextCursor, Function<A, B> convert) {
        List<B> converted = new ArrayList<>();
        if (entries != null) {
            for (A entry : entries) {
                converted.add(convert.apply(entry));
            }
        }
        return new PagingResult<>(converted, nextCursor);
    }
}
