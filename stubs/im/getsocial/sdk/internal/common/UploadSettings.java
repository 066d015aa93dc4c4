// Stand-in for the GetSocial SDK's upload settings (im.getsocial.sdk.internal.common.UploadSettings): endpoint, size
// limit and chunk size per network type ("WIFI", "LTE", "3G", "OTHER").
package im.getsocial.sdk.internal.common;

import java.util.HashMap;
import java.util.Map;

public final class UploadSettings {
    private final String endpoint;
    private final long maxBytes;
    private final Map<String, Integer> chunkSizes = new HashMap<>();

    public UploadSettings(String endpoint, long maxBytes) {
        this.endpoint = endpoint;
        this.maxBytes = maxBytes;
    }

    public void setChunkSize(String networkType, int bytes) {
        chunkSizes.put(networkType, bytes);
    }

    public String getEndpoint() {
        return endpoint;
    }

    public long getMaxBytes() {
        return maxBytes;
    }

    /** Null for a network type that was never set. */
    public Integer getChunkSize(String networkType) {
        return chunkSizes.get(networkType);
    }
}
