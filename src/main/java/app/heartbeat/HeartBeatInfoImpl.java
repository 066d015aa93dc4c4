/*
 * Supplies a Firebase component that reports a user-agent string built from the registered
 * libraries. The fixed part is built once, from the LibraryInfo set the component container
 * injects. On every call, getUserAgent appends the libraries currently held by the
 * HeartBeatController instance.
 */
package app.heartbeat;

import java.util.Iterator;
import java.util.Set;

import com.google.firebase.components.Component;
import com.google.firebase.components.ComponentContainer;
import com.google.firebase.components.Dependency;

public class HeartBeatInfoImpl implements HeartBeatInfo {
    private final HeartBeatController heartBeatController;

    private final String userAgent;

    HeartBeatInfoImpl(Set<LibraryInfo> libraries, HeartBeatController heartBeatController) {
        this.userAgent = buildUserAgent(libraries);
        this.heartBeatController = heartBeatController;
    }

    public static Component<HeartBeatInfo> provideComponent() {
        return Component.builder(HeartBeatInfo.class).add(Dependency.setOf(LibraryInfo.class)).factory(container -> create(container)).build();
    }

    private static HeartBeatInfo create(ComponentContainer container) {
        return new HeartBeatInfoImpl(container.setOf(LibraryInfo.class), HeartBeatController.getInstance());
    }

    /**
     * Writes each entry as name/version, separated by single spaces and in the set's iteration
     * order, with no trailing space. Entries a 1 and b 2 give "a/1 b/2", and an empty set gives an
     * empty string.
     */
    private static String buildUserAgent(Set<LibraryInfo> libraries) {
        StringBuilder stringBuilder = new StringBuilder();
        Iterator<LibraryInfo> iterator = libraries.iterator();
        while (iterator.hasNext()) {
            LibraryInfo libraryInfo = iterator.next();
            stringBuilder.append(libraryInfo.getName());
            stringBuilder.append('/');
            stringBuilder.append(libraryInfo.getVersion());
            if (iterator.hasNext())
                stringBuilder.append(' ');
        }
        return stringBuilder.toString();
    }

    @Override
    public String getUserAgent() {
        return this.heartBeatController.getLibraries().isEmpty() ? this.userAgent : (this.userAgent + ' ' + buildUserAgent(this.heartBeatController.getLibraries()));
    }
}
