// Stand-in for the GetSocial SDK's wire vote (im.getsocial.sdk.internal.api.Vote): 1 optionId, 2 user.
package im.getsocial.sdk.internal.api;

import im.getsocial.sdk.internal.common.thrift.protocol.FieldHeader;
import im.getsocial.sdk.internal.common.thrift.protocol.Protocol;
import im.getsocial.sdk.internal.common.thrift.util.ProtocolUtil;

import java.util.Objects;

public final class Vote {
    public String optionId;
    public SGUser user;

    public static Vote read(Protocol p) {
        Vote bean = new Vote();
        for (FieldHeader f = p.readFieldBegin(); f.typeId != 0; f = p.readFieldBegin()) {
            if (f.fieldId == 1 && f.typeId == 11) {
                bean.optionId = p.readString();
            } else if (f.fieldId == 2 && f.typeId == 12) {
                bean.user = SGUser.read(p);
            } else {
                ProtocolUtil.skip(p, f.typeId);
            }
        }
        return bean;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Vote && Objects.equals(optionId, ((Vote) o).optionId) && Objects.equals(user, ((Vote) o).user);
    }

    @Override
    public int hashCode() {
        return Objects.hash(optionId, user);
    }

    @Override
    public String toString() {
        return "Vote{optionId=" + optionId + ", user=" + user + "}";
    }
}
