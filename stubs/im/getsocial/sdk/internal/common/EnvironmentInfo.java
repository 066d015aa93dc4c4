// Stand-in for the GetSocial SDK's device and app environment (im.getsocial.sdk.internal.common.EnvironmentInfo),
// read from the Context and android.os.Build. Values this device can't tell (ad id, referrer, carrier...) are null.
package im.getsocial.sdk.internal.common;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.util.Size;

import java.util.Locale;
import java.util.TimeZone;

public final class EnvironmentInfo {
    private final String appPackageName;
    private final String appVersion;
    private final String appName;
    private final String deviceId;
    private final Size screenSize;

    public EnvironmentInfo(Context context) {
        appPackageName = context.getPackageName();
        String version;
        try {
            version = context.getPackageManager().getPackageInfo(appPackageName, 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            version = null;
        }
        appVersion = version;
        appName = String.valueOf(context.getApplicationInfo().loadLabel(context.getPackageManager()));
        deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        screenSize = new Size(metrics.widthPixels, metrics.heightPixels);
    }

    public String getAppPackageName() { return appPackageName; }
    public String getAppVersion() { return appVersion; }
    public String getAppName() { return appName; }
    public String getSdkVersion() { return "7.0.0"; }
    public String getRuntime() { return "NATIVE"; }
    public String getRuntimeVersion() { return Build.VERSION.RELEASE; }
    public String getWrapperVersion() { return null; }
    public String getDeviceManufacturer() { return Build.MANUFACTURER; }
    public String getDeviceModel() { return Build.MODEL; }
    public String getDeviceId() { return deviceId; }
    public String getOsVersion() { return Build.VERSION.RELEASE; }
    public String getLanguage() { return Locale.getDefault().getLanguage(); }
    public String getLocale() { return Locale.getDefault().toString(); }
    public String getTimeZone() { return TimeZone.getDefault().getID(); }
    public String getAdvertisingId() { return null; }
    public Boolean getLimitAdTracking() { return null; }
    public String getInstallReferrer() { return null; }
    public Size getScreenSize() { return screenSize; }
    public String getNetworkType() { return null; }
    public String getCarrier() { return null; }
}
