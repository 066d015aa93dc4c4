// Stand-in for the GetSocial SDK's wire device and app properties (im.getsocial.sdk.internal.api.CommonProperties).
package im.getsocial.sdk.internal.api;

import im.getsocial.sdk.internal.api.model.Platform;
import im.getsocial.sdk.internal.api.model.RuntimeType;

public final class CommonProperties {
    public String appPackageName;
    public String appVersion;
    public String appName;
    public String sdkVersion;
    public RuntimeType runtime;
    public String runtimeVersion;
    public String wrapperVersion;
    public String deviceManufacturer;
    public String deviceModel;
    public String deviceId;
    public String osVersion;
    public Platform platform;
    public String language;
    public String locale;
    public String timeZone;
    public String advertisingId;
    public Boolean limitAdTracking;
    public String installReferrer;
    public String vendorId;
    public Integer screenWidth;
    public Integer screenHeight;
    public String networkType;
    public String carrier;
}
