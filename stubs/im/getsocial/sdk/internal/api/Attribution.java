// Stand-in for the GetSocial SDK's wire target of a request (im.getsocial.sdk.internal.api.Attribution): 1 type, 2 id.
package im.getsocial.sdk.internal.api;

import im.getsocial.sdk.internal.common.thrift.protocol.Protocol;

import java.io.IOException;
import java.util.Objects;

public final class Attribution {
    public String type;
    public String id;

    public static void write(Protocol p, Attribution bean) throws IOException {
        if (bean.type != null) {
            p.writeFieldBegin(1, (byte) 11);
            p.writeString(bean.type);
        }
        if (bean.id != null) {
            p.writeFieldBegin(2, (byte) 11);
            p.writeString(bean.id);
        }
        p.writeFieldStop();
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Attribution && Objects.equals(type, ((Attribution) o).type) && Objects.equals(id, ((Attribution) o).id);
    }

    @Override
    public int hashCode() {
        return Objects.hash(type, id);
    }

    @Override
    public String toString() {
        return "Attribution{type=" + type + ", id=" + id + "}";
    }
}
