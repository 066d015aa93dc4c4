/*
 * Carries an application's name, icon URL, free-form string properties and id, decoded from the
 * same field-tagged binary protocol. read fills a new instance from field headers until a stop
 * header, skipping ids or types it does not expect. equals, hashCode and toString cover the same
 * four members in the same order.
 */
package im.getsocial.sdk.internal.api;

import im.getsocial.sdk.internal.common.thrift.protocol.FieldHeader;
import im.getsocial.sdk.internal.common.thrift.protocol.MapHeader;
import im.getsocial.sdk.internal.common.thrift.protocol.Protocol;
import im.getsocial.sdk.internal.common.thrift.util.ProtocolUtil;
import java.util.HashMap;
import java.util.Map;

/**
 * Basic application information
 */
public final class ApplicationInfo
{
  /**
   * Application name
   */
  public String name;
  /**
   * Application icon url
   */
  public String iconUrl;
  /**
   * Application properties
   */
  public Map<String, String> properties;
  /**
   * Application id
   */
  public String id;

  /**
   * Field ids 1 to 4 map to name, iconUrl, properties and id; members that are not sent, or are
   * sent with another type, stay null.
   */
  public static ApplicationInfo read(Protocol iprot)
  {
    ApplicationInfo struct = new ApplicationInfo();
    // Type ids: 0 = end of struct, 11 = string, 13 = map
    while (true)
    {
      FieldHeader schemeField = iprot.readFieldBegin();
      // Type 0 ends the struct and is the only normal way out of the loop.
      if (schemeField.typeId == 0)
      {
        break;
      }
      switch (schemeField.fieldId)
      {
        case 1:
          if (schemeField.typeId == 11)
          {
            struct.name = iprot.readString();
          }
          else
          {
            ProtocolUtil.skip(iprot, schemeField.typeId);
          }
          break;
        case 2:
          if (schemeField.typeId == 11)
          {
            struct.iconUrl = iprot.readString();
          }
          else
          {
            ProtocolUtil.skip(iprot, schemeField.typeId);
          }
          break;
        case 3:
          // Only type 13 is decoded as a map. A count of 0 yields an empty map, which is distinct
          // from the null left when field 3 is absent, and a repeated key keeps the last value.
          if (schemeField.typeId == 13)
          {
            MapHeader map0 = iprot.readMapBegin();
            Map<String, String> struct1 = new HashMap<String, String>(map0.size);
            for (int i0 = 0; i0 < map0.size; i0++)
            {
              // Each entry is a key string followed by a value string, so a 3-entry map consumes
              // six readString calls.
              String key2 = iprot.readString();
              String val2 = iprot.readString();
              struct1.put(key2, val2);
            }
            struct.properties = struct1;
          }
          else
          {
            ProtocolUtil.skip(iprot, schemeField.typeId);
          }
          break;
        case 4:
          if (schemeField.typeId == 11)
          {
            struct.id = iprot.readString();
          }
          else
          {
            ProtocolUtil.skip(iprot, schemeField.typeId);
          }
          break;
        default:
          // Unknown field ids are consumed and dropped so the next header is read from the right
          // position.
          ProtocolUtil.skip(iprot, schemeField.typeId);
          break;
      }
    }
    return struct;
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
    if (!(other instanceof ApplicationInfo))
    {
      return false;
    }
    ApplicationInfo o = (ApplicationInfo)other;
    // Null-tolerant comparison: both null counts as equal, and properties compares by key–value
    // pairs.
    return (name == o.name || (name != null && name.equals(o.name))) &&
           (iconUrl == o.iconUrl || (iconUrl != null && iconUrl.equals(o.iconUrl))) &&
           (properties == o.properties || (properties != null && properties.equals(o.properties))) &&
           (id == o.id || (id != null && id.equals(o.id)));
  }

  @Override
  public final int hashCode()
  {
    // Seeds with a constant, then for each member XORs in its hash (0 for null) and multiplies, in
    // the order equals uses, so equal objects always hash alike.
    return (((((((16777619 ^ (name == null ? 0 : name.hashCode())) * -2128831035) ^ (iconUrl == null ? 0 : iconUrl.hashCode())) * -2128831035) ^
            (properties == null ? 0 : properties.hashCode())) * -2128831035) ^ (id == null ? 0 : id.hashCode())) * -2128831035;
  }

  @Override
  public final String toString()
  {
    return "THApplicationInfo{" +
           "name=" + name +
           ", iconUrl=" + iconUrl +
           ", properties=" + properties +
           ", id=" + id +
           "}";
  }
}
