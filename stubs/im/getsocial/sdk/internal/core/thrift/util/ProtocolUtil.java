// Stand-in for the GetSocial SDK's thrift skip helper (im.getsocial.sdk.internal.core.thrift.util.ProtocolUtil).
package im.getsocial.sdk.internal.core.thrift.util;

import im.getsocial.sdk.internal.core.thrift.protocol.Protocol;

public final class ProtocolUtil {
    private ProtocolUtil() {
    }

    public static void skip(Protocol protocol, byte typeId) {
        im.getsocial.sdk.internal.common.thrift.util.ProtocolUtil.skip(protocol, typeId);
    }
}
