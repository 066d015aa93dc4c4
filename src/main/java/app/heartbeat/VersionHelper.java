package app.heartbeat;

import app.buildinfo.BuildInfo;

public final class VersionHelper {
    public static String getVersionString() {
        // Returns null instead of failing when the BuildInfo class cannot be loaded at runtime.
        try {
            return BuildInfo.CURRENT.toString();
        } catch (NoClassDefFoundError noClassDefFoundError) {
            return null;
        }
    }
}
