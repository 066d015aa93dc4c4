package app.transport;

import android.content.Context;

import com.google.android.datatransport.cct.CctBackendFactory;
import com.google.android.datatransport.runtime.backends.TransportBackend;

/**
 * Gives the transport backend registered under a name; "cct" is the one this app carries.
 */
public class CctBackend {
    private final TransportBackendFactory backendFactory;

    CctBackend(Context context, TransportBackendFactory backendFactory) {
        this.backendFactory = backendFactory;
    }

    /**
     * Returns null for a name that has no backend.
     */
    public TransportBackend get(String name) {
        return "cct".equals(name) ? new CctBackendFactory().create(backendFactory.createBackend(name)) : null;
    }
}
