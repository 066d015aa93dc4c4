/*
 * Decodes a Thrift-encoded response that carries at most one chat struct, and gives it value
 * equality, hashing and printing. read pulls field headers until the stop marker and keeps field 1
 * only when it arrives as a struct (type 12). Anything else is skipped, so chat stays null when
 * the field is absent or has another type.
 */
package im.getsocial.sdk.internal.api;

import im.getsocial.sdk.internal.common.thrift.protocol.FieldHeader;
import im.getsocial.sdk.internal.common.thrift.protocol.Protocol;
import im.getsocial.sdk.internal.common.thrift.util.ProtocolUtil;

public final class GetChatResponse {
    public Chat chat;

    public static GetChatResponse read(Protocol protocol) {
        GetChatResponse bean = new GetChatResponse();
        while (true) {
            FieldHeader field = protocol.readFieldBegin();
            byte typeId = field.typeId;
            short fieldId = field.fieldId;
            // type 0 marks the end of the struct
            if (typeId == 0) {
                return bean;
            }
            // Only field id 1 is known; ProtocolUtil.skip consumes any other field's whole value
            // so the next readFieldBegin starts at a real header.
            if (fieldId != 1) {
                ProtocolUtil.skip(protocol, typeId);
            } else if (typeId == 12) {
                bean.chat = Chat.read(protocol);
            } else {
                ProtocolUtil.skip(protocol, typeId);
            }
        }
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj != null && (obj instanceof GetChatResponse)) {
            GetChatResponse bean = (GetChatResponse) obj;
            Chat chat = this.chat;
            Chat otherChat = bean.chat;
            // Null-safe: two responses without a chat are equal, while a null on only one side is
            // not.
            if (chat == otherChat || (chat != null && chat.equals(otherChat))) {
                return true;
            }
            return false;
        }
        return false;
    }

    @Override
    public final int hashCode() {
        Chat chat = this.chat;
        // Example: with chat null this is (0 ^ 16777619) * -2128831035 in wrapping int arithmetic,
        // so every chat-less response hashes alike, which fits equals.
        return ((chat == null ? 0 : chat.hashCode()) ^ 16777619) * -2128831035;
    }

    @Override
    public final String toString() {
        return "GetChatResponse{chat=" + this.chat + "}";
    }
}
