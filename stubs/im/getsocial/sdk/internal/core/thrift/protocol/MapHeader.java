// Stand-in for the GetSocial SDK's thrift map header (im.getsocial.sdk.internal.core.thrift.protocol.MapHeader).
package im.getsocial.sdk.internal.core.thrift.protocol;

public final class MapHeader {
    public byte keyType;
    public byte valueType;
    public int size;

    public MapHeader(byte keyType, byte valueType, int size) {
        this.keyType = keyType;
        this.valueType = valueType;
        this.size = size;
    }
}
