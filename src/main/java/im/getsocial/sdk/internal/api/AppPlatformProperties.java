/*
 * Holds one application's platform settings and decodes them from a field-tagged binary protocol.
 * The settings cover push notification credentials and environment, Apple and Android identifiers,
 * redirect and landing page settings, in-app purchase keys and per-country redirects. The static
 * read builds an instance by pulling field headers from a Protocol until a stop header, storing
 * each value whose id and type it recognises and skipping everything else. Every member is a
 * public nullable reference, so a field that was not sent is null. equals, hashCode and toString
 * walk the same members in declaration order, so a new member has to be added to each of them and
 * to read.
 */
package im.getsocial.sdk.internal.api;

import im.getsocial.sdk.internal.common.thrift.protocol.FieldHeader;
import im.getsocial.sdk.internal.common.thrift.protocol.MapHeader;
import im.getsocial.sdk.internal.common.thrift.protocol.Protocol;
import im.getsocial.sdk.internal.common.thrift.util.ProtocolUtil;
import java.util.HashMap;
import java.util.Map;

/**
 * Platform specific application properties
 */
public final class AppPlatformProperties
{
  /**
   * Push notifications certificate expiration for development.
   */
  public Long pushNotificationsCertificateExpiresDev;
  /**
   * Push notifications certificate expiration for production.
   */
  public Long pushNotificationsCertificateExpiresProd;
  /**
   * Push notifications private key for development
   */
  public String pushNotificationsPrivateKeyDev;
  /**
   * Push notifications private key for production
   */
  public String pushNotificationsPrivateKeyProd;
  /**
   * Push notifications certificate for development
   */
  public String pushNotificationsCertificateDev;
  /**
   * Push notifications certificate for production
   */
  public String pushNotificationsCertificateProd;
  /**
   * Push notifications endpoint for development
   */
  public String pushNotificationsEndpointDev;
  /**
   * Push notifications endpoint for production
   */
  public String pushNotificationsEndpointProd;
  /**
   * Push notifications app key
   */
  public String pushNotificationsAppKey;
  /**
   * Push notifications sender ID
   */
  public String pushNotificationsSenderId;
  /**
   * Active push notifications environment
   */
  public String pushNotificationsActiveEnvironment;
  /**
   * Push notifications status
   */
  public Boolean pushNotificationsStatus;
  /**
   * Apple team ID
   */
  public String appleTeamId;
  /**
   * Apple bundle ID
   */
  public String appleBundleId;
  /**
   * External identifier
   */
  public String idExt;
  /**
   * Android certificate fingerprint
   */
  public String androidCertificateFingerprint;
  /**
   * Whether enabled
   */
  public Boolean enabled;
  /**
   * Whether the signature is verified
   */
  public Boolean verifySignature;
  /**
   * Whether the development push notifications certificate is enabled
   */
  public Boolean pushNotificationsCertificateDevEnabled;
  /**
   * Whether the production push notifications certificate is enabled
   */
  public Boolean pushNotificationsCertificateProdEnabled;
  /**
   * Redirect url
   */
  public String redirectUrl;
  /**
   * Custom landing page
   */
  public String customLandingPage;
  /**
   * Whether IAP is enabled
   */
  public Boolean iapEnabled;
  /**
   * Whether IAP validation is enabled
   */
  public Boolean iapValidationEnabled;
  /**
   * IAP public key
   */
  public String iapPublicKey;
  /**
   * IAP shared secret
   */
  public String iapSharedSecret;
  /**
   * IAP service account key
   */
  public String iapServiceAccountKey;
  /**
   * Redirect urls by country
   */
  public Map<String, String> redirectUrlByCountry;
  /**
   * Whether push notifications are enabled
   */
  public Boolean notificationsEnabled;
  /**
   * Push notifications token
   */
  public String notificationsToken;

  /**
   * Decodes one struct from the protocol's current position, returning after the header with type
   * 0 has been read. Fields may arrive in any order. A field id that appears twice ends up with
   * the later value. Unknown ids, and known ids carrying an unexpected type, are consumed and
   * dropped rather than raising an error.
   */
  public static AppPlatformProperties read(Protocol iprot)
  {
    // All members start as null, so any field missing from the stream stays null instead of
    // becoming false or 0; callers must null-check the Boolean and Long members before unboxing
    // them.
    AppPlatformProperties struct = new AppPlatformProperties();
    // Type ids: 0 = end of struct, 2 = bool, 10 = i64, 11 = string, 13 = map
    while (true)
    {
      // Each pass consumes exactly one header; its fieldId picks the member and its typeId says
      // how the value that follows is encoded.
      FieldHeader schemeField = iprot.readFieldBegin();
      // Type 0 marks the end of the struct and is the only normal exit from this otherwise endless
      // loop.
      if (schemeField.typeId == 0)
      {
        break;
      }
      // Dispatch is by field id rather than by position, so a stream that sends id 13 before id 1
      // still fills appleTeamId and pushNotificationsCertificateExpiresDev correctly.
      switch (schemeField.fieldId)
      {
        // Field ids 1 to 30 map one to one onto the members in declaration order. An id and its
        // expected type must match what the sender writes.
        case 1:
          // Only an i64 header is accepted for an expiry value; the primitive returned by readI64
          // is boxed into the Long member.
          if (schemeField.typeId == 10)
          {
            struct.pushNotificationsCertificateExpiresDev = iprot.readI64();
          }
          else
          {
            // A mismatched value still occupies bytes in the stream, so it must be passed over;
            // otherwise the next readFieldBegin would start inside it. For example, field 1 sent
            // as a string (type 11) is skipped and the member stays null.
            ProtocolUtil.skip(iprot, schemeField.typeId);
          }
          // Without this break, control would fall through into case 2 and read or skip a second
          // value that the stream does not hold at this point.
          break;
        case 2:
          if (schemeField.typeId == 10)
          {
            struct.pushNotificationsCertificateExpiresProd = iprot.readI64();
          }
          else
          {
            ProtocolUtil.skip(iprot, schemeField.typeId);
          }
          break;
        case 3:
          // String members accept only type 11, reading with readString and otherwise skipping,
          // the same read-or-skip pattern used by every case below.
          if (schemeField.typeId == 11)
          {
            struct.pushNotificationsPrivateKeyDev = iprot.readString();
          }
          else
          {
            ProtocolUtil.skip(iprot, schemeField.typeId);
          }
          break;
        case 4:
          if (schemeField.typeId == 11)
          {
            struct.pushNotificationsPrivateKeyProd = iprot.readString();
          }
          else
          {
            ProtocolUtil.skip(iprot, schemeField.typeId);
          }
          break;
        case 5:
          if (schemeField.typeId == 11)
          {
            struct.pushNotificationsCertificateDev = iprot.readString();
          }
          else
          {
            ProtocolUtil.skip(iprot, schemeField.typeId);
          }
          break;
        case 6:
          if (schemeField.typeId == 11)
          {
            struct.pushNotificationsCertificateProd = iprot.readString();
          }
          else
          {
            ProtocolUtil.skip(iprot, schemeField.typeId);
          }
          break;
        case 7:
          if (schemeField.typeId == 11)
          {
            struct.pushNotificationsEndpointDev = iprot.readString();
          }
          else
          {
            ProtocolUtil.skip(iprot, schemeField.typeId);
          }
          break;
        case 8:
          if (schemeField.typeId == 11)
          {
            struct.pushNotificationsEndpointProd = iprot.readString();
          }
          else
          {
            ProtocolUtil.skip(iprot, schemeField.typeId);
          }
          break;
        case 9:
          if (schemeField.typeId == 11)
          {
            struct.pushNotificationsAppKey = iprot.readString();
          }
          else
          {
            ProtocolUtil.skip(iprot, schemeField.typeId);
          }
          break;
        // Here 10 is a field id, not the i64 type id tested in case 1; this member expects a
        // string (type 11).
        case 10:
          if (schemeField.typeId == 11)
          {
            struct.pushNotificationsSenderId = iprot.readString();
          }
          else
          {
            ProtocolUtil.skip(iprot, schemeField.typeId);
          }
          break;
        // Field id 11 and the string type id 11 coincide only by number; the two values come from
        // different parts of the header.
        case 11:
          if (schemeField.typeId == 11)
          {
            struct.pushNotificationsActiveEnvironment = iprot.readString();
          }
          else
          {
            ProtocolUtil.skip(iprot, schemeField.typeId);
          }
          break;
        case 12:
          // Type 2 is a boolean; readBool's result is boxed into the Boolean member, which
          // otherwise stays null rather than false.
          if (schemeField.typeId == 2)
          {
            struct.pushNotificationsStatus = iprot.readBool();
          }
          else
          {
            ProtocolUtil.skip(iprot, schemeField.typeId);
          }
          break;
        // Field id 13 expects a string even though 13 is also the map type id; only the typeId
        // check decides how the value is read.
        case 13:
          if (schemeField.typeId == 11)
          {
            struct.appleTeamId = iprot.readString();
          }
          else
          {
            ProtocolUtil.skip(iprot, schemeField.typeId);
          }
          break;
        case 14:
          if (schemeField.typeId == 11)
          {
            struct.appleBundleId = iprot.readString();
          }
          else
          {
            ProtocolUtil.skip(iprot, schemeField.typeId);
          }
          break;
        case 15:
          if (schemeField.typeId == 11)
          {
            struct.idExt = iprot.readString();
          }
          else
          {
            ProtocolUtil.skip(iprot, schemeField.typeId);
          }
          break;
        case 16:
          if (schemeField.typeId == 11)
          {
            struct.androidCertificateFingerprint = iprot.readString();
          }
          else
          {
            ProtocolUtil.skip(iprot, schemeField.typeId);
          }
          break;
        case 17:
          // Same boolean pattern as case 12; a value sent under any type other than 2 leaves
          // enabled as null.
          if (schemeField.typeId == 2)
          {
            struct.enabled = iprot.readBool();
          }
          else
          {
            ProtocolUtil.skip(iprot, schemeField.typeId);
          }
          break;
        case 18:
          if (schemeField.typeId == 2)
          {
            struct.verifySignature = iprot.readBool();
          }
          else
          {
            ProtocolUtil.skip(iprot, schemeField.typeId);
          }
          break;
        case 19:
          if (schemeField.typeId == 2)
          {
            struct.pushNotificationsCertificateDevEnabled = iprot.readBool();
          }
          else
          {
            ProtocolUtil.skip(iprot, schemeField.typeId);
          }
          break;
        case 20:
          if (schemeField.typeId == 2)
          {
            struct.pushNotificationsCertificateProdEnabled = iprot.readBool();
          }
          else
          {
            ProtocolUtil.skip(iprot, schemeField.typeId);
          }
          break;
        case 21:
          if (schemeField.typeId == 11)
          {
            struct.redirectUrl = iprot.readString();
          }
          else
          {
            ProtocolUtil.skip(iprot, schemeField.typeId);
          }
          break;
        case 22:
          if (schemeField.typeId == 11)
          {
            struct.customLandingPage = iprot.readString();
          }
          else
          {
            ProtocolUtil.skip(iprot, schemeField.typeId);
          }
          break;
        case 23:
          if (schemeField.typeId == 2)
          {
            struct.iapEnabled = iprot.readBool();
          }
          else
          {
            ProtocolUtil.skip(iprot, schemeField.typeId);
          }
          break;
        case 24:
          if (schemeField.typeId == 2)
          {
            struct.iapValidationEnabled = iprot.readBool();
          }
          else
          {
            ProtocolUtil.skip(iprot, schemeField.typeId);
          }
          break;
        case 25:
          if (schemeField.typeId == 11)
          {
            struct.iapPublicKey = iprot.readString();
          }
          else
          {
            ProtocolUtil.skip(iprot, schemeField.typeId);
          }
          break;
        case 26:
          if (schemeField.typeId == 11)
          {
            struct.iapSharedSecret = iprot.readString();
          }
          else
          {
            ProtocolUtil.skip(iprot, schemeField.typeId);
          }
          break;
        case 27:
          if (schemeField.typeId == 11)
          {
            struct.iapServiceAccountKey = iprot.readString();
          }
          else
          {
            ProtocolUtil.skip(iprot, schemeField.typeId);
          }
          break;
        case 28:
          // The map is decoded only when the header announces a map (type 13); any other encoding
          // for id 28 is skipped whole.
          if (schemeField.typeId == 13)
          {
            // Only the entry count from the map header is used here; every key and value below is
            // read with readString.
            MapHeader map0 = iprot.readMapBegin();
            // The entry count becomes the initial capacity. A count of 0 gives an empty, non-null
            // map, so an empty map on the wire stays distinguishable from an absent field. A
            // negative count makes the HashMap constructor throw IllegalArgumentException.
            Map<String, String> struct1 = new HashMap<String, String>(map0.size);
            for (int i0 = 0; i0 < map0.size; i0++)
            {
              // Entries arrive as a key string followed by a value string, so a map of size 2
              // consumes four readString calls: key, value, key, value.
              String key2 = iprot.readString();
              String val2 = iprot.readString();
              // A repeated key overwrites the earlier entry, so the resulting map can hold fewer
              // entries than the header count.
              struct1.put(key2, val2);
            }
            // A second id-28 field replaces this map entirely rather than merging into it.
            struct.redirectUrlByCountry = struct1;
          }
          else
          {
            ProtocolUtil.skip(iprot, schemeField.typeId);
          }
          break;
        case 29:
          if (schemeField.typeId == 2)
          {
            struct.notificationsEnabled = iprot.readBool();
          }
          else
          {
            ProtocolUtil.skip(iprot, schemeField.typeId);
          }
          break;
        case 30:
          if (schemeField.typeId == 11)
          {
            // Id 30 is the highest id recognised; anything above it goes to the default branch.
            struct.notificationsToken = iprot.readString();
          }
          else
          {
            ProtocolUtil.skip(iprot, schemeField.typeId);
          }
          break;
        default:
          // Unknown ids are skipped by type, which lets a stream carry fields this class has no
          // member for; for example, id 31 of any type is consumed and discarded.
          ProtocolUtil.skip(iprot, schemeField.typeId);
          break;
      }
    }
    // The instance reflects only the fields recognised with their expected types; everything else
    // is still null.
    return struct;
  }

  /**
   * Two instances are equal only when every member matches and the other object is an
   * AppPlatformProperties.
   */
  @Override
  public final boolean equals(Object other)
  {
    // The same reference short-circuits the member-by-member comparison.
    if (this == other)
    {
      return true;
    }
    if (other == null)
    {
      return false;
    }
    // The class is final, so this check rules out subclasses and keeps equals symmetric.
    if (!(other instanceof AppPlatformProperties))
    {
      return false;
    }
    // The cast cannot fail because the instanceof check above passed.
    AppPlatformProperties o = (AppPlatformProperties)other;
    // Each clause treats two nulls as equal, a null and a non-null as unequal, and otherwise
    // defers to the member's equals. The equals call matters for the boxed Long and Boolean
    // members. Because == compares references, two Long values of 1000 from separate readI64 calls
    // could differ under == yet match here. The map member matches when both hold the same
    // key–value pairs, regardless of insertion order. The && chain stops at the first differing
    // member.
    return (pushNotificationsCertificateExpiresDev == o.pushNotificationsCertificateExpiresDev || (pushNotificationsCertificateExpiresDev != null && pushNotificationsCertificateExpiresDev.equals(o.pushNotificationsCertificateExpiresDev))) &&
           (pushNotificationsCertificateExpiresProd == o.pushNotificationsCertificateExpiresProd || (pushNotificationsCertificateExpiresProd != null && pushNotificationsCertificateExpiresProd.equals(o.pushNotificationsCertificateExpiresProd))) &&
           (pushNotificationsPrivateKeyDev == o.pushNotificationsPrivateKeyDev || (pushNotificationsPrivateKeyDev != null && pushNotificationsPrivateKeyDev.equals(o.pushNotificationsPrivateKeyDev))) &&
           (pushNotificationsPrivateKeyProd == o.pushNotificationsPrivateKeyProd || (pushNotificationsPrivateKeyProd != null && pushNotificationsPrivateKeyProd.equals(o.pushNotificationsPrivateKeyProd))) &&
           (pushNotificationsCertificateDev == o.pushNotificationsCertificateDev || (pushNotificationsCertificateDev != null && pushNotificationsCertificateDev.equals(o.pushNotificationsCertificateDev))) &&
           (pushNotificationsCertificateProd == o.pushNotificationsCertificateProd || (pushNotificationsCertificateProd != null && pushNotificationsCertificateProd.equals(o.pushNotificationsCertificateProd))) &&
           (pushNotificationsEndpointDev == o.pushNotificationsEndpointDev || (pushNotificationsEndpointDev != null && pushNotificationsEndpointDev.equals(o.pushNotificationsEndpointDev))) &&
           (pushNotificationsEndpointProd == o.pushNotificationsEndpointProd || (pushNotificationsEndpointProd != null && pushNotificationsEndpointProd.equals(o.pushNotificationsEndpointProd))) &&
           (pushNotificationsAppKey == o.pushNotificationsAppKey || (pushNotificationsAppKey != null && pushNotificationsAppKey.equals(o.pushNotificationsAppKey))) &&
           (pushNotificationsSenderId == o.pushNotificationsSenderId || (pushNotificationsSenderId != null && pushNotificationsSenderId.equals(o.pushNotificationsSenderId))) &&
           (pushNotificationsActiveEnvironment == o.pushNotificationsActiveEnvironment || (pushNotificationsActiveEnvironment != null && pushNotificationsActiveEnvironment.equals(o.pushNotificationsActiveEnvironment))) &&
           (pushNotificationsStatus == o.pushNotificationsStatus || (pushNotificationsStatus != null && pushNotificationsStatus.equals(o.pushNotificationsStatus))) &&
           (appleTeamId == o.appleTeamId || (appleTeamId != null && appleTeamId.equals(o.appleTeamId))) &&
           (appleBundleId == o.appleBundleId || (appleBundleId != null && appleBundleId.equals(o.appleBundleId))) &&
           (idExt == o.idExt || (idExt != null && idExt.equals(o.idExt))) &&
           (androidCertificateFingerprint == o.androidCertificateFingerprint || (androidCertificateFingerprint != null && androidCertificateFingerprint.equals(o.androidCertificateFingerprint))) &&
           (enabled == o.enabled || (enabled != null && enabled.equals(o.enabled))) &&
           (verifySignature == o.verifySignature || (verifySignature != null && verifySignature.equals(o.verifySignature))) &&
           (pushNotificationsCertificateDevEnabled == o.pushNotificationsCertificateDevEnabled || (pushNotificationsCertificateDevEnabled != null && pushNotificationsCertificateDevEnabled.equals(o.pushNotificationsCertificateDevEnabled))) &&
           (pushNotificationsCertificateProdEnabled == o.pushNotificationsCertificateProdEnabled || (pushNotificationsCertificateProdEnabled != null && pushNotificationsCertificateProdEnabled.equals(o.pushNotificationsCertificateProdEnabled))) &&
           (redirectUrl == o.redirectUrl || (redirectUrl != null && redirectUrl.equals(o.redirectUrl))) &&
           (customLandingPage == o.customLandingPage || (customLandingPage != null && customLandingPage.equals(o.customLandingPage))) &&
           (iapEnabled == o.iapEnabled || (iapEnabled != null && iapEnabled.equals(o.iapEnabled))) &&
           (iapValidationEnabled == o.iapValidationEnabled || (iapValidationEnabled != null && iapValidationEnabled
                                                                                                       .equals(o.iapValidationEnabled))) &&
           (iapPublicKey == o.iapPublicKey || (iapPublicKey != null && iapPublicKey.equals(o.iapPublicKey))) &&
           (iapSharedSecret == o.iapSharedSecret || (iapSharedSecret != null && iapSharedSecret.equals(o.iapSharedSecret))) &&
           (iapServiceAccountKey == o.iapServiceAccountKey || (iapServiceAccountKey != null && iapServiceAccountKey
                                                                                                         .equals(o.iapServiceAccountKey))) &&
           (redirectUrlByCountry == o.redirectUrlByCountry || (redirectUrlByCountry != null && redirectUrlByCountry.equals(o.redirectUrlByCountry))) &&
           (notificationsEnabled == o.notificationsEnabled || (notificationsEnabled != null && notificationsEnabled.equals(o.notificationsEnabled))) &&
           (notificationsToken == o.notificationsToken || (notificationsToken != null && notificationsToken.equals(o.notificationsToken)));
  }

  /**
   * Hashes exactly the members that equals compares, with null hashed as 0, so equal instances
   * always get equal hash codes.
   */
  @Override
  public final int hashCode()
  {
    // Starts from a fixed seed and, for each member in declaration order, XORs in that member's
    // hash and multiplies by a fixed constant, with int overflow wrapping silently. Because *
    // binds tighter than ^, each step is (previous * constant) ^ next hash. A null member XORs in
    // 0, so it contributes only a multiply. Order matters: swapping the values of two String
    // members generally changes the result.
    return ((((((((((((((((((((((((((((((16777619 ^ (pushNotificationsCertificateExpiresDev == null ? 0 : pushNotificationsCertificateExpiresDev.hashCode())) * -2128831035 ^
            (pushNotificationsCertificateExpiresProd == null ? 0 : pushNotificationsCertificateExpiresProd.hashCode())) * -2128831035 ^
            (pushNotificationsPrivateKeyDev == null ? 0 : pushNotificationsPrivateKeyDev.hashCode())) * -2128831035 ^
            (pushNotificationsPrivateKeyProd == null ? 0 : pushNotificationsPrivateKeyProd.hashCode())) * -2128831035 ^
            (pushNotificationsCertificateDev == null ? 0 : pushNotificationsCertificateDev.hashCode())) * -2128831035 ^
            (pushNotificationsCertificateProd == null ? 0 : pushNotificationsCertificateProd.hashCode())) * -2128831035 ^
            (pushNotificationsEndpointDev == null ? 0 : pushNotificationsEndpointDev.hashCode())) * -2128831035 ^
            (pushNotificationsEndpointProd == null ? 0 : pushNotificationsEndpointProd.hashCode())) * -2128831035 ^
            (pushNotificationsAppKey == null ? 0 : pushNotificationsAppKey.hashCode())) * -2128831035 ^
            (pushNotificationsSenderId == null ? 0 : pushNotificationsSenderId.hashCode())) * -2128831035 ^
            (pushNotificationsActiveEnvironment == null ? 0 : pushNotificationsActiveEnvironment.hashCode())) * -2128831035 ^
            (pushNotificationsStatus == null ? 0 : pushNotificationsStatus.hashCode())) * -2128831035 ^
            (appleTeamId == null ? 0 : appleTeamId.hashCode())) * -2128831035 ^
            (appleBundleId == null ? 0 : appleBundleId.hashCode())) * -2128831035 ^
            (idExt == null ? 0 : idExt.hashCode())) * -2128831035 ^
            (androidCertificateFingerprint == null ? 0 : androidCertificateFingerprint.hashCode())) * -2128831035 ^
            (enabled == null ? 0 : enabled.hashCode())) * -2128831035 ^
            (verifySignature == null ? 0 : verifySignature.hashCode())) * -2128831035 ^
            (pushNotificationsCertificateDevEnabled == null ? 0 : pushNotificationsCertificateDevEnabled.hashCode())) * -2128831035 ^
            (pushNotificationsCertificateProdEnabled == null ? 0 : pushNotificationsCertificateProdEnabled.hashCode())) * -2128831035 ^
            (redirectUrl == null ? 0 : redirectUrl.hashCode())) * -2128831035 ^
            (customLandingPage == null ? 0 : customLandingPage.hashCode())) * -2128831035 ^
            (iapEnabled == null ? 0 : iapEnabled.hashCode())) * -2128831035 ^
            (iapValidationEnabled == null ? 0 : iapValidationEnabled.hashCode())) * -2128831035 ^
            (iapPublicKey == null ? 0 : iapPublicKey.hashCode())) * -2128831035 ^
            (iapSharedSecret == null ? 0 : iapSharedSecret.hashCode())) * -2128831035 ^
            (iapServiceAccountKey == null ? 0 : iapServiceAccountKey.hashCode())) * -2128831035 ^
            (redirectUrlByCountry == null ? 0 : redirectUrlByCountry.hashCode())) * -2128831035 ^
            (notificationsEnabled == null ? 0 : notificationsEnabled.hashCode())) * -2128831035 ^
            (notificationsToken == null ? 0 : notificationsToken.hashCode())) * -2128831035;
  }

  /**
   * Lists every member as name=value in declaration order.
   */
  @Override
  public final String toString()
  {
    // The prefix is THAppPlatformProperties rather than the class name. Null members appear as the
    // text null through string concatenation, and the map prints through its own toString as
    // {key=value, ...}.
    return "THAppPlatformProperties{" +
           "pushNotificationsCertificateExpiresDev=" + pushNotificationsCertificateExpiresDev +
           ", pushNotificationsCertificateExpiresProd=" + pushNotificationsCertificateExpiresProd +
           ", pushNotificationsPrivateKeyDev=" + pushNotificationsPrivateKeyDev +
           ", pushNotificationsPrivateKeyProd=" + pushNotificationsPrivateKeyProd +
           ", pushNotificationsCertificateDev=" + pushNotificationsCertificateDev +
           ", pushNotificationsCertificateProd=" + pushNotificationsCertificateProd +
           ", pushNotificationsEndpointDev=" + pushNotificationsEndpointDev +
           ", pushNotificationsEndpointProd=" + pushNotificationsEndpointProd +
           ", pushNotificationsAppKey=" + pushNotificationsAppKey +
           ", pushNotificationsSenderId=" + pushNotificationsSenderId +
           ", pushNotificationsActiveEnvironment=" + pushNotificationsActiveEnvironment +
           ", pushNotificationsStatus=" + pushNotificationsStatus +
           ", appleTeamId=" + appleTeamId +
           ", appleBundleId=" + appleBundleId +
           ", idExt=" + idExt +
           ", androidCertificateFingerprint=" + androidCertificateFingerprint +
           ", enabled=" + enabled +
           ", verifySignature=" + verifySignature +
           ", pushNotificationsCertificateDevEnabled=" + pushNotificationsCertificateDevEnabled +
           ", pushNotificationsCertificateProdEnabled=" + pushNotificationsCertificateProdEnabled +
           ", redirectUrl=" + redirectUrl +
           ", customLandingPage=" + customLandingPage +
           ", iapEnabled=" + iapEnabled +
           ", iapValidationEnabled=" + iapValidationEnabled +
           ", iapPublicKey=" + iapPublicKey +
           ", iapSharedSecret=" + iapSharedSecret +
           ", iapServiceAccountKey=" + iapServiceAccountKey +
           ", redirectUrlByCountry=" + redirectUrlByCountry +
           ", notificationsEnabled=" + notificationsEnabled +
           ", notificationsToken=" + notificationsToken +
           "}";
  }
}
