// Stand-in for the GetSocial SDK's map helper (im.getsocial.sdk.internal.common.util.MapUtil).
package im.getsocial.sdk.internal.common.util;

import java.util.HashMap;
import java.util.Map;

public final class MapUtil {
    private MapUtil() {
    }

    /** A copy of the map; an empty map for null. */
    public static Map<String, String> toMap(Map<String, String> map) {
        return map == null ? new HashMap<>() : new HashMap<>(map);
    }
}
