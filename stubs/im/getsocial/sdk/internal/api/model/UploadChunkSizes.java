// Stand-in for the GetSocial SDK's wire upload chunk sizes per network (im.getsocial.sdk.internal.api.model.UploadChunkSizes).
package im.getsocial.sdk.internal.api.model;

public final class UploadChunkSizes {
    public Integer wifi;
    public Integer lte;
    public Integer threeG;
    public Integer other;
}
