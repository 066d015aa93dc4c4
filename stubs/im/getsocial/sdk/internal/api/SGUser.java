// Stand-in for the GetSocial SDK's wire user (im.getsocial.sdk.internal.api.SGUser): 1 id, 2 displayName,
// 3 avatarUrl, 4 list<SGIdentity> identities, 5 map<string,string> publicProperties.
package im.getsocial.sdk.internal.api;

import im.getsocial.sdk.internal.common.thrift.protocol.FieldHeader;
import im.getsocial.sdk.internal.common.thrift.protocol.ListHeader;
import im.getsocial.sdk.internal.common.thrift.protocol.MapHeader;
import im.getsocial.sdk.internal.common.thrift.protocol.Protocol;
import im.getsocial.sdk.internal.common.thrift.util.ProtocolUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public final class SGUser {
    public String id;
    public String displayName;
    public String avatarUrl;
    public List<SGIdentity> identities;
    public Map<String, String> publicProperties;

    public static SGUser read(Protocol p) {
        SGUser bean = new SGUser();
        for (FieldHeader f = p.readFieldBegin(); f.typeId != 0; f = p.readFieldBegin()) {
            if (f.fieldId == 1 && f.typeId == 11) {
                bean.id = p.readString();
            } else if (f.fieldId == 2 && f.typeId == 11) {
                bean.displayName = p.readString();
            } else if (f.fieldId == 3 && f.typeId == 11) {
                bean.avatarUrl = p.readString();
            } else if (f.fieldId == 4 && f.typeId == 15) {
                ListHeader list = p.readListBegin();
                bean.identities = new ArrayList<>(list.size);
                for (int i = 0; i < list.size; i++) {
                    bean.identities.add(SGIdentity.read(p));
                }
            } else if (f.fieldId == 5 && f.typeId == 13) {
                MapHeader map = p.readMapBegin();
                bean.publicProperties = new HashMap<>(map.size);
                for (int i = 0; i < map.size; i++) {
                    bean.publicProperties.put(p.readString(), p.readString());
                }
            } else {
                ProtocolUtil.skip(p, f.typeId);
            }
        }
        return bean;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof SGUser)) {
            return false;
        }
        SGUser u = (SGUser) o;
        return Objects.equals(id, u.id) && Objects.equals(displayName, u.displayName) && Objects.equals(avatarUrl, u.avatarUrl)
                && Objects.equals(identities, u.identities) && Objects.equals(publicProperties, u.publicProperties);
    }

    @Override
    public int hashCode() {
        return Objects.hash(id, displayName, avatarUrl, identities, publicProperties);
    }

    @Override
    public String toString() {
        return "SGUser{id=" + id + ", displayName=" + displayName + ", avatarUrl=" + avatarUrl + ", identities=" + identities + ", publicProperties=" + publicProperties + "}";
    }
}
