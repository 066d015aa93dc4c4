// Stand-in for the GetSocial SDK's thrift protocol (im.getsocial.sdk.internal.common.thrift.protocol.Protocol):
// the binary reads and the writes the wire types call. BinaryProtocol implements it.
package im.getsocial.sdk.internal.common.thrift.protocol;

import java.io.IOException;

public interface Protocol {
    /** A header of type 0 marks the end of a struct. */
    FieldHeader readFieldBegin();

    MapHeader readMapBegin();

    /** Also reads a set header, which has the same layout. */
    ListHeader readListBegin();

    String readString();

    long readI64();

    int readI32();

    short readI16();

    byte readByte();

    boolean readBool();

    double readDouble();

    void writeFieldBegin(int fieldId, byte typeId) throws IOException;

    /** Ends a struct. */
    void writeFieldStop() throws IOException;

    void writeString(String value) throws IOException;

    void writeI32(int value) throws IOException;
}
