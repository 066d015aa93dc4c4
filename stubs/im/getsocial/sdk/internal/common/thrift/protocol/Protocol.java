// Stand-in for the GetSocial SDK's thrift read protocol (im.getsocial.sdk.internal.common.thrift.protocol.Protocol);
// BinaryProtocol implements it.
package im.getsocial.sdk.internal.common.thrift.protocol;

public interface Protocol {
    /** A header of type 0 marks the end of a struct. */
    FieldHeader readFieldHeader();

    MapHeader readMapHeader();

    /** Also reads a set header, which has the same layout. */
    ListHeader readListHeader();

    String readString();

    long readI64();

    int readI32();

    short readI16();

    byte readByte();

    boolean readBool();

    double readDouble();
}
