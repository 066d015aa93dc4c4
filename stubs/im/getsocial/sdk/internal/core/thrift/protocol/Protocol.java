// Stand-in for the GetSocial SDK's second thrift protocol family (im.getsocial.sdk.internal.core.thrift.protocol.Protocol):
// the same binary reads under other names, plus the writes. BinaryProtocol implements it.
package im.getsocial.sdk.internal.core.thrift.protocol;

import java.io.IOException;

public interface Protocol extends im.getsocial.sdk.internal.common.thrift.protocol.Protocol {
    FieldHeader readFieldBegin();

    MapHeader readMapBegin();

    void writeFieldBegin(int fieldId, byte typeId) throws IOException;

    /** Ends a struct. */
    void writeFieldStop() throws IOException;

    void writeString(String value) throws IOException;

    void writeI32(int value) throws IOException;
}
