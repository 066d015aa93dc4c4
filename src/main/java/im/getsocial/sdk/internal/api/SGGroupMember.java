/*
 * Decodes a group member as a Thrift struct that pairs a user (field 1) with that user's
 * membership info (field 2), both nested structs (type 12). read hands them to SGUser.read and
 * SGMembershipInfo.read and skips any other id or any non-struct type, so either field may be null
 * after reading. equals, hashCode and toString all take user first and membership second.
 */
package im.getsocial.sdk.internal.api;

import im.getsocial.sdk.internal.common.thrift.protocol.FieldHeader;
import im.getsocial.sdk.internal.common.thrift.protocol.Protocol;
import im.getsocial.sdk.internal.common.thrift.util.ProtocolUtil;

public final class SGGroupMember {
    public SGMembershipInfo membership;
    public SGUser user;

    public static SGGroupMember read(Protocol protocol) {
        SGGroupMember bean = new SGGroupMember();
        while (true) {
            FieldHeader field = protocol.readFieldBegin();
            byte typeId = field.typeId;
            short fieldId = field.fieldId;
            // type 0 marks the end of the struct
            if (typeId == 0) {
                return bean;
            }
            // Field 1 is checked at the outer level, field 2 inside it; a field id repeated in the
            // input overwrites the earlier value.
            if (fieldId != 1) {
                if (fieldId != 2) {
                    ProtocolUtil.skip(protocol, typeId);
                } else if (typeId == 12) {
                    bean.membership = SGMembershipInfo.read(protocol);
                } else {
                    ProtocolUtil.skip(protocol, typeId);
                }
            } else if (typeId == 12) {
                bean.user = SGUser.read(protocol);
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
        if (obj != null && (obj instanceof SGGroupMember)) {
            SGGroupMember bean = (SGGroupMember) obj;
            SGUser sGUser = this.user;
            SGUser sGUser2 = bean.user;
            // Null-safe: two members with null users are equal on that field, while a null on one
            // side only fails at once.
            if (sGUser == sGUser2 || (sGUser != null && sGUser.equals(sGUser2))) {
                SGMembershipInfo sGMembershipInfo = this.membership;
                SGMembershipInfo sGMembershipInfo2 = bean.membership;
                // Same reference, including both null, counts as equal before equals is tried.
                if (sGMembershipInfo == sGMembershipInfo2) {
                    return true;
                }
                if (sGMembershipInfo != null && sGMembershipInfo.equals(sGMembershipInfo2)) {
                    return true;
                }
                return false;
            }
            return false;
        }
        return false;
    }

    @Override
    public final int hashCode() {
        SGUser sGUser = this.user;
        int hashCode = ((sGUser == null ? 0 : sGUser.hashCode()) ^ 16777619) * -2128831035;
        SGMembershipInfo sGMembershipInfo = this.membership;
        // Example with both fields null: ((0 ^ 16777619) * -2128831035 ^ 0) * -2128831035 in
        // wrapping int arithmetic, one fixed value for every empty member.
        return (hashCode ^ (sGMembershipInfo != null ? sGMembershipInfo.hashCode() : 0)) * -2128831035;
    }

    @Override
    public final String toString() {
        return "SGGroupMember{user=" + this.user + ", membership=" + this.membership + "}";
    }
}
