// Stand-in for the GetSocial SDK's thrift transport: the thrift binary protocol (big-endian; field = type byte
// and i16 id, stop = byte 0; string = i32 length and UTF-8; map = key type, value type, i32 size; list/set =
// element type, i32 size) reading from a byte buffer and writing to a byte array.
package im.getsocial.sdk.internal.common.thrift.protocol;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;

public final class BinaryProtocol implements Protocol {
    private final ByteBuffer in;
    private final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    private final DataOutputStream out = new DataOutputStream(bytes);

    /** A protocol to write to; read back what it wrote with new BinaryProtocol(toByteArray()). */
    public BinaryProtocol() {
        this(new byte[0]);
    }

    public BinaryProtocol(byte[] input) {
        in = ByteBuffer.wrap(input);
    }

    public byte[] toByteArray() {
        return bytes.toByteArray();
    }

    @Override
    public FieldHeader readFieldBegin() {
        byte typeId = in.get();
        return new FieldHeader(typeId, typeId == 0 ? 0 : in.getShort());
    }

    @Override
    public MapHeader readMapBegin() {
        return new MapHeader(in.get(), in.get(), in.getInt());
    }

    @Override
    public ListHeader readListBegin() {
        return new ListHeader(in.get(), in.getInt());
    }

    @Override
    public String readString() {
        byte[] utf8 = new byte[in.getInt()];
        in.get(utf8);
        return new String(utf8, StandardCharsets.UTF_8);
    }

    @Override
    public long readI64() {
        return in.getLong();
    }

    @Override
    public int readI32() {
        return in.getInt();
    }

    @Override
    public short readI16() {
        return in.getShort();
    }

    @Override
    public byte readByte() {
        return in.get();
    }

    @Override
    public boolean readBool() {
        return in.get() != 0;
    }

    @Override
    public double readDouble() {
        return in.getDouble();
    }

    @Override
    public void writeFieldBegin(int fieldId, byte typeId) throws IOException {
        out.writeByte(typeId);
        out.writeShort(fieldId);
    }

    @Override
    public void writeFieldStop() throws IOException {
        out.writeByte(0);
    }

    @Override
    public void writeString(String value) throws IOException {
        byte[] utf8 = value.getBytes(StandardCharsets.UTF_8);
        out.writeInt(utf8.length);
        out.write(utf8);
    }

    @Override
    public void writeI32(int value) throws IOException {
        out.writeInt(value);
    }

    public void writeI64(long value) throws IOException {
        out.writeLong(value);
    }

    public void writeBool(boolean value) throws IOException {
        out.writeByte(value ? 1 : 0);
    }

    public void writeDouble(double value) throws IOException {
        out.writeDouble(value);
    }

    public void writeMapBegin(byte keyType, byte valueType, int size) throws IOException {
        out.writeByte(keyType);
        out.writeByte(valueType);
        out.writeInt(size);
    }

    public void writeListBegin(byte elementType, int size) throws IOException {
        out.writeByte(elementType);
        out.writeInt(size);
    }
}
