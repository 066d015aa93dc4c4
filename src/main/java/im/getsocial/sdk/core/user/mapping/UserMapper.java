/*
 * Converts between the SDK's public user and query types and the API request and response objects
 * used for authentication and user lookups. Authentication goes out through
 * toAuthenticateSdkRequest, which builds device and app metadata with toCommonProperties. It comes
 * back through toAuthenticationResult, which hands the embedded user to toPrivateUser.
 * toPrivateUser and toUser share toIdentityMap, and the paging and map helpers call toUser for
 * each element. Every method is static and holds no state apart from the shared logger.
 */
package im.getsocial.sdk.core.user.mapping;

import im.getsocial.sdk.common.PagingQuery;
import im.getsocial.sdk.common.PagingResult;
import im.getsocial.sdk.communities.BanInfo;
import im.getsocial.sdk.communities.CommunitiesInternal;
import im.getsocial.sdk.communities.Identity;
import im.getsocial.sdk.communities.PrivateUser;
import im.getsocial.sdk.communities.PrivateUserAccess;
import im.getsocial.sdk.communities.User;
import im.getsocial.sdk.communities.UsersQuery;
import im.getsocial.sdk.core.user.model.AuthenticationData;
import im.getsocial.sdk.core.user.model.AuthenticationResult;
import im.getsocial.sdk.core.user.model.UserData;
import im.getsocial.sdk.internal.api.AppPlatformProperties;
import im.getsocial.sdk.internal.api.ApplicationInfo;
import im.getsocial.sdk.internal.api.AuthenticateSdkRequest;
import im.getsocial.sdk.internal.api.AuthenticateSdkResponse;
import im.getsocial.sdk.internal.api.CommonProperties;
import im.getsocial.sdk.internal.api.GetPrivateUserResponse;
import im.getsocial.sdk.internal.api.GetUsersRequest;
import im.getsocial.sdk.internal.api.SGIdentity;
import im.getsocial.sdk.internal.api.model.Platform;
import im.getsocial.sdk.internal.api.model.RuntimeType;
import im.getsocial.sdk.internal.api.SGUser;
import im.getsocial.sdk.internal.api.model.UploadChunkSizes;
import im.getsocial.sdk.internal.api.UsersResponse;
import im.getsocial.sdk.internal.common.AppDetails;
import im.getsocial.sdk.internal.common.EnvironmentInfo;
import im.getsocial.sdk.internal.common.UploadSettings;
import im.getsocial.sdk.internal.common.log.Log;
import im.getsocial.sdk.internal.common.log.LogFactory;
import im.getsocial.sdk.internal.common.util.MapUtil;
import im.getsocial.sdk.internal.convert.Converters;
import im.getsocial.sdk.notifications.internal.settings.NotificationsSettings;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class UserMapper {

    private static final Log log = LogFactory.create(UserMapper.class);

    private UserMapper() {
    }

    /**
     * Builds ban info from the private internal properties. A missing "ban_expiry" key means the
     * user is not banned and yields null; the reason is read only when an expiry exists.
     */
    private static BanInfo parseBanInfo(Map<String, String> properties) {
        String expiryDate = properties.get("ban_expiry");
        if (expiryDate == null) {
            return null;
        }
        // A non-numeric expiry such as "abc" makes parseLong throw, and the catch logs it and
        // treats the user as not banned instead of failing the whole user mapping. An expiry of
        // "12345" gives a BanInfo with expiry 12345 and whatever "ban_reason" holds.
        try {
            return new BanInfo(Long.parseLong(expiryDate), properties.get("ban_reason"));
        } catch (Exception e) {
            log.warn("Invalid expiry date: " + expiryDate);
            log.warnException(e);
            return null;
        }
    }

    public static AuthenticateSdkRequest toAuthenticateSdkRequest(AuthenticationData config) {
        AuthenticateSdkRequest request = new AuthenticateSdkRequest();

        request.appId = config.appId;
        request.userId = config.userId;
        request.password = config.password;

        // The super properties and the session properties both go through the same environment
        // conversion, so the request carries two full sets of device and app metadata built from
        // the two config fields.
        request.superProperties = toCommonProperties(config.superProperties);
        request.installId = config.installId;
        request.sessionProperties = toCommonProperties(config.sessionProperties);

        return request;
    }

    public static CommonProperties toCommonProperties(EnvironmentInfo environment) {
        CommonProperties commonProperties = new CommonProperties();
        commonProperties.appPackageName = environment.getAppPackageName();
        commonProperties.appVersion = environment.getAppVersion();
        commonProperties.appName = environment.getAppName();
        commonProperties.sdkVersion = environment.getSdkVersion();
        // Enum valueOf needs the runtime string to match a RuntimeType constant name exactly; any
        // other value throws IllegalArgumentException and aborts building the request.
        commonProperties.runtime = RuntimeType.valueOf(environment.getRuntime());
        commonProperties.runtimeVersion = environment.getRuntimeVersion();
        commonProperties.wrapperVersion = environment.getWrapperVersion();
        commonProperties.deviceManufacturer = environment.getDeviceManufacturer();
        commonProperties.deviceModel = environment.getDeviceModel();
        commonProperties.deviceId = environment.getDeviceId();
        commonProperties.osVersion = environment.getOsVersion();
        // The platform is fixed to ANDROID whatever the environment reports, and the vendor id is
        // always sent as null.
        commonProperties.platform = Platform.ANDROID;
        commonProperties.language = environment.getLanguage();
        commonProperties.locale = environment.getLocale();
        commonProperties.timeZone = environment.getTimeZone();
        commonProperties.advertisingId = environment.getAdvertisingId();
        commonProperties.limitAdTracking = environment.getLimitAdTracking();
        commonProperties.installReferrer = environment.getInstallReferrer();
        commonProperties.vendorId = null;
        commonProperties.screenWidth = environment.getScreenSize().getWidth();
        commonProperties.screenHeight = environment.getScreenSize().getHeight();
        commonProperties.networkType = environment.getNetworkType();
        commonProperties.carrier = environment.getCarrier();
        return commonProperties;
    }

    public static AuthenticationResult toAuthenticationResult(AuthenticateSdkResponse response) {
        AuthenticationResult result = new AuthenticationResult();

        result.setSessionId(response.sessionId);
        result.setSdkConfiguration(Converters.toSdkConfiguration(response.sdkConfiguration));
        result.setUser(toPrivateUser(response.user));

        AppPlatformProperties appPlatformSettings = response.appPlatformProperties;
        // Missing platform properties are not an error: notifications are then reported as
        // disabled with an empty token. An absent token on its own also becomes the empty string
        // rather than null.
        boolean hasPlatformProperties = appPlatformSettings != null;
        boolean appPlatformNotificationsEnabled = hasPlatformProperties && Converters.toBoolean(appPlatformSettings.notificationsEnabled);
        String notificationsToken = hasPlatformProperties && appPlatformSettings.notificationsToken != null ? appPlatformSettings.notificationsToken : "";
        result.setNotificationsSettings(new NotificationsSettings(appPlatformNotificationsEnabled, notificationsToken));

        result.setFirstSession(Converters.toBoolean(response.firstSession));
        result.setServerTime(response.serverTime);

        ApplicationInfo app = response.application;
        result.setAppDetails(new AppDetails(app.id, app.name, app.iconUrl));

        // 10485760 is passed as the fallback maximum upload size for when the response leaves it
        // out.
        UploadSettings uploadSettings = new UploadSettings(response.uploadEndpoint, Converters.orDefault(response.maxUploadSize, 10485760L));

        // Chunk sizes are set only when the response includes them; otherwise UploadSettings keeps
        // whatever it starts with. Each network type missing from a present block gets 512000 as
        // its fallback.
        UploadChunkSizes chunkSizes = response.uploadChunkSizes;
        if (chunkSizes != null) {
            uploadSettings.setChunkSize("WIFI", Converters.orDefault(chunkSizes.wifi, 512000));
            uploadSettings.setChunkSize("LTE", Converters.orDefault(chunkSizes.lte, 512000));
            uploadSettings.setChunkSize("3G", Converters.orDefault(chunkSizes.threeG, 512000));
            uploadSettings.setChunkSize("OTHER", Converters.orDefault(chunkSizes.other, 512000));
        }
        result.setUploadSettings(uploadSettings);

        return result;
    }

    public static PrivateUser toPrivateUser(GetPrivateUserResponse response) {
        // Private internal properties are not handed to the user object; they are read here only
        // for the ban data and the friends-list hash.
        Map<String, String> userProperties = MapUtil.toMap(response.privateInternalProperties);
        PrivateUser privateUser = new PrivateUser(
                response.id, response.displayName, response.avatarUrl,
                toIdentityMap(response.identities),
                MapUtil.toMap(response.publicProperties),
                MapUtil.toMap(response.privateProperties),
                parseBanInfo(userProperties));

        // The hash and the verified flag are applied after construction through the access helper,
        // because the constructor takes neither.
        PrivateUserAccess.setFriendsListHash(privateUser, userProperties.get("friendlist-hash"));
        PrivateUserAccess.setVerified(privateUser, response.verified);
        return privateUser;
    }

    /**
     * Turns a list of identities into a map from provider id to provider user id. A null list
     * gives an empty map, and when two identities share a provider id the later one in the list
     * wins because put overwrites.
     */
    public static Map<String, String> toIdentityMap(List<SGIdentity> identityList) {
        Map<String, String> identityMap = new HashMap<>();
        if (identityList != null) {
            for (SGIdentity identity : identityList) {
                identityMap.put(identity.providerId, identity.providerUserId);
            }
        }
        return identityMap;
    }

    public static SGIdentity toSGIdentity(Identity identity) {
        // A null identity maps to null rather than to an empty SGIdentity.
        if (identity == null) {
            return null;
        }
        SGIdentity sgIdentity = new SGIdentity();
        sgIdentity.accessToken = identity.getAccessToken();
        sgIdentity.providerId = identity.getProviderId();
        sgIdentity.providerUserId = identity.getProviderUserId();
        return sgIdentity;
    }

    /**
     * Maps only public data, and the last constructor argument is always false here.
     */
    public static User toUser(SGUser user) {
        return new User(
                user.id, user.displayName, user.avatarUrl,
                toIdentityMap(user.identities),
                MapUtil.toMap(user.publicProperties),
                false);
    }

    /**
     * Builds a response object from local user data. The id, identities and verified flag are left
     * unset, and the property maps are assigned by reference, not copied.
     */
    public static GetPrivateUserResponse toGetPrivateUserResponse(UserData userData) {
        GetPrivateUserResponse response = new GetPrivateUserResponse();
        response.displayName = userData.displayName;
        response.avatarUrl = userData.avatarUrl;
        response.publicProperties = userData.publicProperties;
        response.privateProperties = userData.privateProperties;
        response.publicInternalProperties = userData.publicInternalProperties;
        response.privateInternalProperties = userData.privateInternalProperties;
        return response;
    }

    public static GetUsersRequest toGetUsersRequest(PagingQuery<UsersQuery> query) {
        // Reuses the single-query overload for the search fields, then adds paging taken from the
        // wrapper.
        GetUsersRequest request = toGetUsersRequest(query.getQuery());
        request.pagination = Converters.toPagination(query);
        return request;
    }

    public static GetUsersRequest toGetUsersRequest(UsersQuery query) {
        GetUsersRequest request = new GetUsersRequest();
        request.searchTerm = query.getSearchTerm();
        request.filter = CommunitiesInternal.getFilter(query);
        request.suggested = query.getSuggested();
        return request;
    }

    public static PagingResult<User> toPagingResult(UsersResponse response) {
        // Each element of users is converted with toUser, and nextCursor is passed along with the
        // converted list.
        return Converters.toPagingResult(response.users, response.nextCursor, UserMapper::toUser);
    }

    /**
     * Keeps each entry's key and converts only the value, so the result has the same keys as the
     * input.
     */
    public static Map<String, User> toUserMap(Map<String, SGUser> sgUserMap) {
        Map<String, User> userMap = new HashMap<>();
        for (Map.Entry<String, SGUser> entry : sgUserMap.entrySet()) {
            User user = toUser(entry.getValue());
            userMap.put(entry.getKey(), user);
        }
        return userMap;
    }
}
