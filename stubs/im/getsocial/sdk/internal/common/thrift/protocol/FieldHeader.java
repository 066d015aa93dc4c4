// Stand-in for the GetSocial SDK's thrift field header (im.getsocial.sdk.internal.common.thrift.protocol.FieldHeader).
package im.getsocial.sdk.internal.common.thrift.protocol;

public final class FieldHeader {
    public byte typeId;
    public short fieldId;

    public FieldHeader(byte typeId, short fieldId) {
        this.typeId = typeId;
        this.fieldId = fieldId;
    }
}
