package app.heartbeat;

/**
 * A library name and its version, one entry of the user agent.
 */
public abstract class LibraryInfo {
    public abstract String getName();

    public abstract String getVersion();

    public static LibraryInfo create(final String name, final String version) {
        return new LibraryInfo() {
            @Override
            public String getName() {
                return name;
            }

            @Override
            public String getVersion() {
                return version;
            }
        };
    }
}
