/*
 * Keeps one process-wide set of name and version pairs behind the instance lock: registerVersion
 * adds to it, and getLibraries hands back a snapshot.
 */
package app.heartbeat;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Process-wide registry of library versions added at run time.
 */
public class HeartBeatController {
    private static final HeartBeatController INSTANCE = new HeartBeatController();

    /**
     * Keeps insertion order, and LibraryInfo equality makes a repeated name and version pair a
     * no-op.
     */
    private final Set<LibraryInfo> libraries = new LinkedHashSet<>();

    public static HeartBeatController getInstance() {
        return INSTANCE;
    }

    public synchronized void registerVersion(String name, String version) {
        libraries.add(LibraryInfo.create(name, version));
    }

    synchronized Set<LibraryInfo> getLibraries() {
        return Collections.unmodifiableSet(new LinkedHashSet<>(libraries));
    }
}
