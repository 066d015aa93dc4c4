// Stand-in for the GetSocial SDK's thrift skip helper (im.getsocial.sdk.internal.common.thrift.util.ProtocolUtil).
package im.getsocial.sdk.internal.common.thrift.util;

import im.getsocial.sdk.internal.common.thrift.protocol.FieldHeader;
import im.getsocial.sdk.internal.common.thrift.protocol.ListHeader;
import im.getsocial.sdk.internal.common.thrift.protocol.MapHeader;
import im.getsocial.sdk.internal.common.thrift.protocol.Protocol;

public final class ProtocolUtil {
    private ProtocolUtil() {
    }

    /** Reads past one value of the given wire type, nested structs and containers included. */
    public static void skip(Protocol protocol, byte typeId) {
        switch (typeId) {
            case 2:
            case 3:
                protocol.readByte();
                break;
            case 4:
                protocol.readDouble();
                break;
            case 6:
                protocol.readI16();
                break;
            case 8:
                protocol.readI32();
                break;
            case 10:
                protocol.readI64();
                break;
            case 11:
                protocol.readString();
                break;
            case 12:
                for (FieldHeader field = protocol.readFieldBegin(); field.typeId != 0; field = protocol.readFieldBegin()) {
                    skip(protocol, field.typeId);
                }
                break;
            case 13:
                MapHeader map = protocol.readMapBegin();
                for (int i = 0; i < map.size; i++) {
                    skip(protocol, map.keyType);
                    skip(protocol, map.valueType);
                }
                break;
            case 14:
            case 15:
                ListHeader list = protocol.readListBegin();
                for (int i = 0; i < list.size; i++) {
                    skip(protocol, list.elementType);
                }
                break;
            default:
                throw new IllegalStateException("Unknown thrift type " + typeId);
        }
    }
}
