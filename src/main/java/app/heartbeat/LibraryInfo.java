package app.heartbeat;

import java.util.Objects;

/**
 * A library name and its version, one entry of the user agent.
 */
public abstract class LibraryInfo {
    public abstract String getName();

    public abstract String getVersion();

    /** The same name and version are one library, so the user agent lists it once. */
    @Override
    public boolean equals(Object other) {
        return other instanceof LibraryInfo && Objects.equals(getName(), ((LibraryInfo) other).getName())
                && Objects.equals(getVersion(), ((LibraryInfo) other).getVersion());
    }

    @Override
    public int hashCode() {
        return Objects.hash(getName(), getVersion());
    }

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
