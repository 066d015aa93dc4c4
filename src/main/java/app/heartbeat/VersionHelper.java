package app.heartbeat;

import kotlin.KotlinVersion;

public final class VersionHelper {
    public static String getVersionString() {
        // Returns null instead of failing when the KotlinVersion class cannot be loaded at runtime.
        try {
            return KotlinVersion.CURRENT.toString();
        } catch (NoClassDefFoundError noClassDefFoundError) {
            return null;
        }
    }
}
