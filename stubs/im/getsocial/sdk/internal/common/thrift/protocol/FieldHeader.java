// Stand-in for the GetSocial SDK's thrift field header (im.getsocial.sdk.internal.common.thrift.protocol.FieldHeader).
package im.getsocial.sdk.internal.common.thrift.protocol;

public final class FieldHeader {
    public byte type;
    public short id;

    public FieldHeader(byte type, short id) {
        this.type = type;
        this.id = id;
    }
}
