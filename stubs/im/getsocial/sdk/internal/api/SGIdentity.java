// Stand-in for the GetSocial SDK's wire identity (im.getsocial.sdk.internal.api.SGIdentity): 1 providerId,
// 2 providerUserId, 3 accessToken.
package im.getsocial.sdk.internal.api;

import im.getsocial.sdk.internal.common.thrift.protocol.FieldHeader;
import im.getsocial.sdk.internal.common.thrift.protocol.Protocol;
import im.getsocial.sdk.internal.common.thrift.util.ProtocolUtil;

import java.util.Objects;

public final class SGIdentity {
    public String providerId;
    public String providerUserId;
    public String accessToken;

    public static SGIdentity read(Protocol p) {
        SGIdentity bean = new SGIdentity();
        for (FieldHeader f = p.readFieldBegin(); f.typeId != 0; f = p.readFieldBegin()) {
            if (f.fieldId == 1 && f.typeId == 11) {
                bean.providerId = p.readString();
            } else if (f.fieldId == 2 && f.typeId == 11) {
                bean.providerUserId = p.readString();
            } else if (f.fieldId == 3 && f.typeId == 11) {
                bean.accessToken = p.readString();
            } else {
                ProtocolUtil.skip(p, f.typeId);
            }
        }
        return bean;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof SGIdentity)) {
            return false;
        }
        SGIdentity i = (SGIdentity) o;
        return Objects.equals(providerId, i.providerId) && Objects.equals(providerUserId, i.providerUserId) && Objects.equals(accessToken, i.accessToken);
    }

    @Override
    public int hashCode() {
        return Objects.hash(providerId, providerUserId, accessToken);
    }

    @Override
    public String toString() {
        return "SGIdentity{providerId=" + providerId + ", providerUserId=" + providerUserId + "}";
    }
}
