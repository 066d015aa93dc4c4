/*
 * Decodes a group record from a Thrift struct of thirteen numbered fields and gives it value
 * equality, hashing and printing. read dispatches each field id through a switch and stores the
 * value only when the wire type matches the type expected for that id; any mismatch or unknown id
 * is skipped. The title and description maps are built inline, while settings and membership are
 * handed to GroupSettings.read and SGMembershipInfo.read. equals, hashCode and toString visit the
 * fields in wire-id order (id, title, groupDescription, avatarUrl, createdAt, updatedAt,
 * createdBy, settings, followersCount, isFollower, membersCount, membership, score), not in
 * declaration order.
 */
package im.getsocial.sdk.internal.api;

import im.getsocial.sdk.internal.common.thrift.protocol.FieldHeader;
import im.getsocial.sdk.internal.common.thrift.protocol.MapHeader;
import im.getsocial.sdk.internal.common.thrift.protocol.Protocol;
import im.getsocial.sdk.internal.common.thrift.util.ProtocolUtil;
import java.util.HashMap;
import java.util.Map;

public final class SGGroup {
    public String avatarUrl;
    /**
     * Wire field 5, a 64-bit integer; boxed, so null (not sent) stays distinct from 0.
     */
    public Long createdAt;
    public String createdBy;
    public String id;
    /**
     * Wire field 10; null means the field was not sent or had another type, not false.
     */
    public Boolean isFollower;
    /**
     * Wire field 11, a 32-bit integer.
     */
    public Integer membersCount;
    /**
     * Wire field 12, a nested struct parsed by SGMembershipInfo.read.
     */
    public SGMembershipInfo membership;
    /**
     * Wire field 3, read as a string-to-string map; null when absent, and an empty map when sent
     * with no entries.
     */
    public Map<String, String> groupDescription;
    /**
     * Wire field 9, a 32-bit integer.
     */
    public Integer followersCount;
    /**
     * Wire field 13, a double; compared with Double.equals in equals.
     */
    public Double score;
    /**
     * Wire field 8, a nested struct parsed by GroupSettings.read.
     */
    public GroupSettings settings;
    /**
     * Wire field 2, with the same map shape and rules as groupDescription.
     */
    public Map<String, String> title;
    public Long updatedAt;

    public static SGGroup read(Protocol protocol) {
        SGGroup bean = new SGGroup();
        while (true) {
            FieldHeader field = protocol.readFieldBegin();
            byte typeId = field.typeId;
            // type 0 marks the end of the struct
            if (typeId == 0) {
                return bean;
            }
            // Every case ends in continue, which returns to readFieldBegin; only the stop type
            // leaves the loop. A repeated field id overwrites the value read earlier.
            switch (field.fieldId) {
                case 1:
                    // Type 11 is the Thrift string type; this branch also handles avatarUrl and
                    // createdBy below.
                    if (typeId == 11) {
                        bean.id = protocol.readString();
                        continue;
                    } else {
                        ProtocolUtil.skip(protocol, typeId);
                        continue;
                    }
                case 2:
                    // Type 13 is a Thrift map; the key and value types in the header are not
                    // checked, and every entry is read as two strings.
                    if (typeId == 13) {
                        MapHeader mapHeader = protocol.readMapBegin();
                        HashMap<String, String> hashMap = new HashMap<>(mapHeader.size);
                        for (int i = 0; i < mapHeader.size; i++) {
                            // Java evaluates arguments left to right, so the key string is read
                            // before the value string. A key that repeats keeps the last value, so
                            // the map can end up smaller than mapHeader.size.
                            hashMap.put(protocol.readString(), protocol.readString());
                        }
                        bean.title = hashMap;
                        continue;
                    } else {
                        ProtocolUtil.skip(protocol, typeId);
                        continue;
                    }
                case 3:
                    if (typeId == 13) {
                        MapHeader mapHeader = protocol.readMapBegin();
                        // A negative header size makes the HashMap constructor throw
                        // IllegalArgumentException before any entry is read.
                        HashMap<String, String> hashMap = new HashMap<>(mapHeader.size);
                        for (int i = 0; i < mapHeader.size; i++) {
                            hashMap.put(protocol.readString(), protocol.readString());
                        }
                        bean.groupDescription = hashMap;
                        continue;
                    } else {
                        ProtocolUtil.skip(protocol, typeId);
                        continue;
                    }
                case 4:
                    if (typeId == 11) {
                        bean.avatarUrl = protocol.readString();
                        continue;
                    } else {
                        ProtocolUtil.skip(protocol, typeId);
                        continue;
                    }
                case 5:
                    // Type 10 is a Thrift 64-bit integer, autoboxed into the Long field.
                    if (typeId == 10) {
                        bean.createdAt = protocol.readI64();
                        continue;
                    } else {
                        ProtocolUtil.skip(protocol, typeId);
                        continue;
                    }
                case 6:
                    if (typeId == 10) {
                        bean.updatedAt = protocol.readI64();
                        continue;
                    } else {
                        ProtocolUtil.skip(protocol, typeId);
                        continue;
                    }
                case 7:
                    if (typeId == 11) {
                        bean.createdBy = protocol.readString();
                        continue;
                    } else {
                        ProtocolUtil.skip(protocol, typeId);
                        continue;
                    }
                case 8:
                    // Type 12 is a nested struct; GroupSettings.read is expected to consume it up
                    // to its own stop marker so this loop resumes at the next header.
                    if (typeId == 12) {
                        bean.settings = GroupSettings.read(protocol);
                        continue;
                    } else {
                        ProtocolUtil.skip(protocol, typeId);
                        continue;
                    }
                case 9:
                    // Type 8 is a Thrift 32-bit integer.
                    if (typeId == 8) {
                        bean.followersCount = protocol.readI32();
                        continue;
                    } else {
                        ProtocolUtil.skip(protocol, typeId);
                        continue;
                    }
                case 10:
                    // Type 2 is a Thrift bool.
                    if (typeId == 2) {
                        bean.isFollower = protocol.readBool();
                        continue;
                    } else {
                        ProtocolUtil.skip(protocol, typeId);
                        continue;
                    }
                case 11:
                    if (typeId == 8) {
                        bean.membersCount = protocol.readI32();
                        continue;
                    } else {
                        ProtocolUtil.skip(protocol, typeId);
                        continue;
                    }
                case 12:
                    if (typeId == 12) {
                        bean.membership = SGMembershipInfo.read(protocol);
                        continue;
                    } else {
                        ProtocolUtil.skip(protocol, typeId);
                        continue;
                    }
                case 13:
                    // Type 4 is a Thrift double.
                    if (typeId == 4) {
                        bean.score = protocol.readDouble();
                        continue;
                    } else {
                        ProtocolUtil.skip(protocol, typeId);
                        continue;
                    }
                default:
                    // Unknown ids are skipped whole, leaving the object as read so far.
                    ProtocolUtil.skip(protocol, typeId);
                    continue;
            }
        }
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj != null && (obj instanceof SGGroup)) {
            SGGroup bean = (SGGroup) obj;
            String str = this.id;
            String str2 = bean.id;
            // Each field is compared null-safe (same reference, or non-null and equals), and the
            // first mismatch returns false without checking the rest.
            if (str == str2 || (str != null && str.equals(str2))) {
                Map<String, String> map = this.title;
                Map<String, String> map2 = bean.title;
                // HashMap equality ignores entry order, so two titles with the same pairs are
                // equal whatever order they were read in.
                if (map == map2 || (map != null && map.equals(map2))) {
                    Map<String, String> map3 = this.groupDescription;
                    Map<String, String> map4 = bean.groupDescription;
                    if (map3 == map4 || (map3 != null && map3.equals(map4))) {
                        String str3 = this.avatarUrl;
                        String str4 = bean.avatarUrl;
                        if (str3 == str4 || (str3 != null && str3.equals(str4))) {
                            Long l = this.createdAt;
                            Long l2 = bean.createdAt;
                            if (l == l2 || (l != null && l.equals(l2))) {
                                Long l3 = this.updatedAt;
                                Long l4 = bean.updatedAt;
                                if (l3 == l4 || (l3 != null && l3.equals(l4))) {
                                    String str5 = this.createdBy;
                                    String str6 = bean.createdBy;
                                    if (str5 == str6 || (str5 != null && str5.equals(str6))) {
                                        GroupSettings groupSettings = this.settings;
                                        GroupSettings groupSettings2 = bean.settings;
                                        if (groupSettings == groupSettings2 || (groupSettings != null && groupSettings.equals(groupSettings2))) {
                                            Integer num = this.followersCount;
                                            Integer num2 = bean.followersCount;
                                            if (num == num2 || (num != null && num.equals(num2))) {
                                                Boolean bool = this.isFollower;
                                                Boolean bool2 = bean.isFollower;
                                                if (bool == bool2 || (bool != null && bool.equals(bool2))) {
                                                    Integer num3 = this.membersCount;
                                                    Integer num4 = bean.membersCount;
                                                    if (num3 == num4 || (num3 != null && num3.equals(num4))) {
                                                        SGMembershipInfo sGMembershipInfo = this.membership;
                                                        SGMembershipInfo sGMembershipInfo2 = bean.membership;
                                                        if (sGMembershipInfo == sGMembershipInfo2 || (sGMembershipInfo != null && sGMembershipInfo.equals(sGMembershipInfo2))) {
                                                            Double d = this.score;
                                                            Double d2 = bean.score;
                                                            // Double.equals compares bit patterns, so NaN equals
                                                            // NaN while 0.0 and -0.0 differ; this agrees with
                                                            // Double.hashCode below.
                                                            if (d == d2) {
                                                                return true;
                                                            }
                                                            if (d != null && d.equals(d2)) {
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
        String str = this.id;
        // Example for a group with only id set: the first step is (id.hashCode() ^ 16777619) *
        // -2128831035. Each later null field then contributes (h ^ 0) * -2128831035, so a null
        // field still changes the result through the multiply.
        int hashCode = ((str == null ? 0 : str.hashCode()) ^ 16777619) * -2128831035;
        Map<String, String> map = this.title;
        int hashCode2 = (hashCode ^ (map == null ? 0 : map.hashCode())) * -2128831035;
        Map<String, String> map2 = this.groupDescription;
        int hashCode3 = (hashCode2 ^ (map2 == null ? 0 : map2.hashCode())) * -2128831035;
        String str2 = this.avatarUrl;
        int hashCode4 = (hashCode3 ^ (str2 == null ? 0 : str2.hashCode())) * -2128831035;
        Long l = this.createdAt;
        int hashCode5 = (hashCode4 ^ (l == null ? 0 : l.hashCode())) * -2128831035;
        Long l2 = this.updatedAt;
        int hashCode6 = (hashCode5 ^ (l2 == null ? 0 : l2.hashCode())) * -2128831035;
        String str3 = this.createdBy;
        int hashCode7 = (hashCode6 ^ (str3 == null ? 0 : str3.hashCode())) * -2128831035;
        GroupSettings groupSettings = this.settings;
        int hashCode8 = (hashCode7 ^ (groupSettings == null ? 0 : groupSettings.hashCode())) * -2128831035;
        Integer num = this.followersCount;
        int hashCode9 = (hashCode8 ^ (num == null ? 0 : num.hashCode())) * -2128831035;
        Boolean bool = this.isFollower;
        int hashCode10 = (hashCode9 ^ (bool == null ? 0 : bool.hashCode())) * -2128831035;
        Integer num2 = this.membersCount;
        int hashCode11 = (hashCode10 ^ (num2 == null ? 0 : num2.hashCode())) * -2128831035;
        SGMembershipInfo sGMembershipInfo = this.membership;
        int hashCode12 = (hashCode11 ^ (sGMembershipInfo == null ? 0 : sGMembershipInfo.hashCode())) * -2128831035;
        Double d = this.score;
        // Integer overflow wraps silently here and throughout, which is fine for a hash.
        return (hashCode12 ^ (d != null ? d.hashCode() : 0)) * -2128831035;
    }

    @Override
    public final String toString() {
        // Null fields print as "null"; the maps print through HashMap.toString, whose entry order
        // is not fixed.
        return "SGGroup{id=" + this.id + ", title=" + this.title + ", groupDescription=" + this.groupDescription + ", avatarUrl=" + this.avatarUrl + ", createdAt=" + this.createdAt + ", updatedAt=" + this.updatedAt + ", createdBy=" + this.createdBy + ", settings=" + this.settings + ", followersCount=" + this.followersCount + ", isFollower=" + this.isFollower + ", membersCount=" + this.membersCount + ", membership=" + this.membership + ", score=" + this.score + "}";
    }
}
