// Stand-in for the GetSocial SDK's wire group settings (im.getsocial.sdk.internal.api.GroupSettings): 1 isPrivate,
// 2 isDiscoverable.
package im.getsocial.sdk.internal.api;

import im.getsocial.sdk.internal.common.thrift.protocol.FieldHeader;
import im.getsocial.sdk.internal.common.thrift.protocol.Protocol;
import im.getsocial.sdk.internal.common.thrift.util.ProtocolUtil;

import java.util.Objects;

public final class GroupSettings {
    public Boolean isPrivate;
    public Boolean isDiscoverable;

    public static GroupSettings read(Protocol p) {
        GroupSettings bean = new GroupSettings();
        for (FieldHeader f = p.readFieldBegin(); f.typeId != 0; f = p.readFieldBegin()) {
            if (f.fieldId == 1 && f.typeId == 2) {
                bean.isPrivate = p.readBool();
            } else if (f.fieldId == 2 && f.typeId == 2) {
                bean.isDiscoverable = p.readBool();
            } else {
                ProtocolUtil.skip(p, f.typeId);
            }
        }
        return bean;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof GroupSettings && Objects.equals(isPrivate, ((GroupSettings) o).isPrivate) && Objects.equals(isDiscoverable, ((GroupSettings) o).isDiscoverable);
    }

    @Override
    public int hashCode() {
        return Objects.hash(isPrivate, isDiscoverable);
    }

    @Override
    public String toString() {
        return "GroupSettings{isPrivate=" + isPrivate + ", isDiscoverable=" + isDiscoverable + "}";
    }
}
