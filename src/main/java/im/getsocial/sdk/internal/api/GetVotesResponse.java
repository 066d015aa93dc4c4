/*
 * Decodes a Thrift-encoded page of votes together with a cursor string, and gives value equality,
 * hashing and printing over both. read loops over field headers until the stop type. Field 1 must
 * be a list (type 15) and fills votes. Field 2 must be a string (type 11) and fills nextCursor.
 * Any other id or type is skipped, so the matching field stays null. equals, hashCode and toString
 * all take votes first and nextCursor second.
 */
package im.getsocial.sdk.internal.api;

import im.getsocial.sdk.internal.common.thrift.protocol.FieldHeader;
import im.getsocial.sdk.internal.common.thrift.protocol.ListHeader;
import im.getsocial.sdk.internal.common.thrift.protocol.Protocol;
import im.getsocial.sdk.internal.common.thrift.util.ProtocolUtil;
import java.util.ArrayList;
import java.util.List;

public final class GetVotesResponse {
    public String nextCursor;
    public List<Vote> votes;

    public static GetVotesResponse read(Protocol protocol) {
        GetVotesResponse bean = new GetVotesResponse();
        while (true) {
            FieldHeader field = protocol.readFieldBegin();
            byte typeId = field.typeId;
            short fieldId = field.fieldId;
            // type 0 marks the end of the struct
            if (typeId == 0) {
                return bean;
            }
            // Nested ifs dispatch on the field id; an id that matches but has the wrong type id is
            // still skipped rather than read.
            if (fieldId != 1) {
                if (fieldId != 2) {
                    ProtocolUtil.skip(protocol, typeId);
                } else if (typeId == 11) {
                    bean.nextCursor = protocol.readString();
                } else {
                    ProtocolUtil.skip(protocol, typeId);
                }
            } else if (typeId == 15) {
                // The header size both presizes the list and bounds the loop, and each element is
                // read in turn by Vote.read. A size of 0 gives an empty, non-null votes, and a
                // negative size makes the ArrayList constructor throw IllegalArgumentException.
                ListHeader listHeader = protocol.readListBegin();
                ArrayList<Vote> arrayList = new ArrayList<>(listHeader.size);
                for (int i = 0; i < listHeader.size; i++) {
                    arrayList.add(Vote.read(protocol));
                }
                // A repeated field 1 replaces the earlier list rather than appending to it.
                bean.votes = arrayList;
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
        if (obj != null && (obj instanceof GetVotesResponse)) {
            GetVotesResponse bean = (GetVotesResponse) obj;
            List<Vote> list = this.votes;
            List<Vote> list2 = bean.votes;
            // List equality is element by element in order, so the same votes in another order are
            // not equal; nextCursor is compared only once votes match.
            if (list == list2 || (list != null && list.equals(list2))) {
                String str = this.nextCursor;
                String str2 = bean.nextCursor;
                if (str == str2 || (str != null && str.equals(str2))) {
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
        List<Vote> list = this.votes;
        // The first step XORs the seed 16777619 into the votes hash, and each later field XORs
        // into the running value before the multiply. Fields therefore mix in the same order that
        // equals checks them.
        int hashCode = ((list == null ? 0 : list.hashCode()) ^ 16777619) * -2128831035;
        String str = this.nextCursor;
        return (hashCode ^ (str == null ? 0 : str.hashCode())) * -2128831035;
    }

    @Override
    public final String toString() {
        return "GetVotesResponse{votes=" + this.votes + ", nextCursor=" + this.nextCursor + "}";
    }
}
