/*
 * Holds the parameters of a request for votes (session id, target, option id, pagination) and
 * serialises them with the field-tagged binary protocol. write emits each non-null member as a
 * header plus a value and ends with a stop marker. The nested target and pagination are written by
 * their own classes' write methods. equals, hashCode and toString cover the four members.
 */
package im.getsocial.sdk.internal.api;

import im.getsocial.sdk.internal.common.thrift.protocol.Protocol;
import java.io.IOException;

/**
 * Request for the votes of a target
 */
public final class GetVotesRequest
{
  /**
   * Session id
   */
  public String sessionId;
  /**
   * Target
   */
  public Attribution target;
  /**
   * Option identifier
   */
  public String optionId;
  /**
   * Pagination
   */
  public Pagination pagination;

  /**
   * A null member produces no header at all, so the receiver sees it as absent rather than empty;
   * with every member null, only the stop marker is written. Field ids 1 to 4 follow declaration
   * order.
   */
  public static void write(Protocol oprot, GetVotesRequest struct) throws IOException
  {
    // Type ids: 11 = string, 12 = struct
    if (struct.sessionId != null)
    {
      oprot.writeFieldBegin(1, (byte)11);
      oprot.writeString(struct.sessionId);
    }
    if (struct.target != null)
    {
      // Type 12 announces a nested struct whose contents come from Attribution.write.
      oprot.writeFieldBegin(2, (byte)12);
      Attribution.write(oprot, struct.target);
    }
    if (struct.optionId != null)
    {
      oprot.writeFieldBegin(3, (byte)11);
      oprot.writeString(struct.optionId);
    }
    if (struct.pagination != null)
    {
      oprot.writeFieldBegin(4, (byte)12);
      Pagination.write(oprot, struct.pagination);
    }
    // The stop marker closes this struct; without it a reader would treat whatever follows as more
    // fields.
    oprot.writeFieldStop();
  }

  @Override
  public final boolean equals(Object other)
  {
    if (this == other)
    {
      return true;
    }
    if (other == null)
    {
      return false;
    }
    if (!(other instanceof GetVotesRequest))
    {
      return false;
    }
    GetVotesRequest o = (GetVotesRequest)other;
    // Nested target and pagination are compared through their own equals, and two nulls count as
    // equal.
    return (sessionId == o.sessionId || (sessionId != null && sessionId.equals(o.sessionId))) &&
           (target == o.target || (target != null && target.equals(o.target))) &&
           (optionId == o.optionId || (optionId != null && optionId.equals(o.optionId))) &&
           (pagination == o.pagination || (pagination != null && pagination.equals(o.pagination)));
  }

  @Override
  public final int hashCode()
  {
    return (((((((16777619 ^ (sessionId == null ? 0 : sessionId.hashCode())) * -2128831035) ^ (target == null ? 0 : target.hashCode())) * -2128831035) ^
            (optionId == null ? 0 : optionId.hashCode())) * -2128831035) ^ (pagination == null ? 0 : pagination.hashCode())) * -2128831035;
  }

  @Override
  public final String toString()
  {
    return "GetVotesRequest{" +
           "sessionId=" + sessionId +
           ", target=" + target +
           ", optionId=" + optionId +
           ", pagination=" + pagination +
           "}";
  }
}
