// Stand-in for the GetSocial SDK's wire chat (im.getsocial.sdk.internal.api.Chat): 1 id, 2 title.
package im.getsocial.sdk.internal.api;

import im.getsocial.sdk.internal.common.thrift.protocol.FieldHeader;
import im.getsocial.sdk.internal.common.thrift.protocol.Protocol;
import im.getsocial.sdk.internal.common.thrift.util.ProtocolUtil;

import java.util.Objects;

public final class Chat {
    public String id;
    public String title;

    public static Chat read(Protocol p) {
        Chat bean = new Chat();
        for (FieldHeader f = p.readFieldBegin(); f.typeId != 0; f = p.readFieldBegin()) {
            if (f.fieldId == 1 && f.typeId == 11) {
                bean.id = p.readString();
            } else if (f.fieldId == 2 && f.typeId == 11) {
                bean.title = p.readString();
            } else {
                ProtocolUtil.skip(p, f.typeId);
            }
        }
        return bean;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Chat && Objects.equals(id, ((Chat) o).id) && Objects.equals(title, ((Chat) o).title);
    }

    @Override
    public int hashCode() {
        return Objects.hash(id, title);
    }

    @Override
    public String toString() {
        return "Chat{id=" + id + ", title=" + title + "}";
    }
}
