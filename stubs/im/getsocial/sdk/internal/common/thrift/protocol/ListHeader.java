// Stand-in for the GetSocial SDK's thrift list header (im.getsocial.sdk.internal.common.thrift.protocol.ListHeader).
package im.getsocial.sdk.internal.common.thrift.protocol;

public final class ListHeader {
    public byte elementType;
    public int size;

    public ListHeader(byte elementType, int size) {
        this.elementType = elementType;
        this.size = size;
    }
}
