// Stand-in for the GetSocial SDK's wire paging (im.getsocial.sdk.internal.api.Pagination): 1 limit, 2 next cursor.
package im.getsocial.sdk.internal.api;

import im.getsocial.sdk.internal.common.thrift.protocol.Protocol;

import java.io.IOException;
import java.util.Objects;

public final class Pagination {
    public Integer limit;
    public String next;

    public static void write(Protocol p, Pagination bean) throws IOException {
        if (bean.limit != null) {
            p.writeFieldBegin(1, (byte) 8);
            p.writeI32(bean.limit);
        }
        if (bean.next != null) {
            p.writeFieldBegin(2, (byte) 11);
            p.writeString(bean.next);
        }
        p.writeFieldStop();
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Pagination && Objects.equals(limit, ((Pagination) o).limit) && Objects.equals(next, ((Pagination) o).next);
    }

    @Override
    public int hashCode() {
        return Objects.hash(limit, next);
    }

    @Override
    public String toString() {
        return "Pagination{limit=" + limit + ", next=" + next + "}";
    }
}
