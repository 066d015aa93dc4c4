package app.heartbeat;

/**
 * Publishes the user agent built from the registered library versions.
 */
public interface HeartBeatInfo {
    String getUserAgent();
}
