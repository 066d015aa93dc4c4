/*
 * Decodes a member's relation to a group from a Thrift struct and gives it value equality, hashing
 * and printing. role and status come as 32-bit ints (fields 1 and 2), createdAt as a 64-bit int
 * (field 3) and invitationToken as a string (field 4). read walks field headers until the stop
 * type and stores a known id only when its wire type matches; otherwise the value is skipped and
 * the field stays null. SGGroup and SGGroupMember read it as a nested struct and fold its equals
 * and hashCode into their own.
 */
package im.getsocial.sdk.internal.api;

import im.getsocial.sdk.internal.common.thrift.protocol.FieldHeader;
import im.getsocial.sdk.internal.common.thrift.protocol.Protocol;
import im.getsocial.sdk.internal.common.thrift.util.ProtocolUtil;

public final class SGMembershipInfo {
    public Long createdAt;
    public String invitationToken;
    /**
     * Kept as a raw Integer code; nothing in this file gives meaning to its values, and null means
     * not sent.
     */
    public Integer role;
    /**
     * Raw Integer code from wire field 2, with the same rules as role.
     */
    public Integer status;

    public static SGMembershipInfo read(Protocol protocol) {
        SGMembershipInfo bean = new SGMembershipInfo();
        while (true) {
            FieldHeader field = protocol.readFieldBegin();
            byte typeId = field.typeId;
            short fieldId = field.fieldId;
            // type 0 marks the end of the struct
            if (typeId == 0) {
                return bean;
            }
            // The nested ifs dispatch on ids 1 to 4, and each branch checks the expected type id
            // (8 for i32, 10 for i64, 11 for string) before reading. Calling the wrong read method
            // would consume the wrong number of bytes and misalign every later header.
            if (fieldId != 1) {
                if (fieldId != 2) {
                    if (fieldId != 3) {
                        if (fieldId != 4) {
                            ProtocolUtil.skip(protocol, typeId);
                        } else if (typeId == 11) {
                            bean.invitationToken = protocol.readString();
                        } else {
                            ProtocolUtil.skip(protocol, typeId);
                        }
                    } else if (typeId == 10) {
                        bean.createdAt = protocol.readI64();
                    } else {
                        ProtocolUtil.skip(protocol, typeId);
                    }
                } else if (typeId == 8) {
                    bean.status = protocol.readI32();
                } else {
                    ProtocolUtil.skip(protocol, typeId);
                }
            } else if (typeId == 8) {
                bean.role = protocol.readI32();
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
        // Compares role, status, createdAt, then invitationToken, each null-safe, and stops at the
        // first difference.
        if (obj != null && (obj instanceof SGMembershipInfo)) {
            SGMembershipInfo bean = (SGMembershipInfo) obj;
            Integer num = this.role;
            Integer num2 = bean.role;
            if (num == num2 || (num != null && num.equals(num2))) {
                Integer num3 = this.status;
                Integer num4 = bean.status;
                if (num3 == num4 || (num3 != null && num3.equals(num4))) {
                    Long l = this.createdAt;
                    Long l2 = bean.createdAt;
                    if (l == l2 || (l != null && l.equals(l2))) {
                        String str = this.invitationToken;
                        String str2 = bean.invitationToken;
                        if (str == str2 || (str != null && str.equals(str2))) {
                            return true;
                        }
                        return false;
                    }
                    return false;
                }
                return false;
            }
            return false;
        }
        return false;
    }

    @Override
    public final int hashCode() {
        Integer num = this.role;
        // Example with role 1: Integer.hashCode(1) is 1, and 1 ^ 16777619 is 16777618, which is
        // then multiplied by -2128831035 with wrapping.
        int hashCode = ((num == null ? 0 : num.hashCode()) ^ 16777619) * -2128831035;
        Integer num2 = this.status;
        int hashCode2 = (hashCode ^ (num2 == null ? 0 : num2.hashCode())) * -2128831035;
        Long l = this.createdAt;
        int hashCode3 = (hashCode2 ^ (l == null ? 0 : l.hashCode())) * -2128831035;
        String str = this.invitationToken;
        // The steps follow the same field order as equals, so equal objects always produce equal
        // hashes.
        return (hashCode3 ^ (str != null ? str.hashCode() : 0)) * -2128831035;
    }

    @Override
    public final String toString() {
        // Null fields print as "null", so an unset status and a status that arrived with the wrong
        // type look the same here.
        return "SGMembershipInfo{role=" + this.role + ", status=" + this.status + ", createdAt=" + this.createdAt + ", invitationToken=" + this.invitationToken + "}";
    }
}
