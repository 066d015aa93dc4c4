/*
 * Holds an Android context, a wall clock and an uptime clock, and combines them with a backend
 * name into a CreationContext each time createBackend is called.
 */
package app.transport;

import android.content.Context;

import com.google.android.datatransport.runtime.time.Clock;

import com.google.android.datatransport.runtime.backends.CreationContext;

class TransportBackendFactory {
    private final Context context;

    private final Clock wallClock;

    private final Clock uptimeClock;

    TransportBackendFactory(Context context, Clock wallClock, Clock uptimeClock) {
        this.context = context;
        this.wallClock = wallClock;
        this.uptimeClock = uptimeClock;
    }

    CreationContext createBackend(String backendName) {
        return CreationContext.create(this.context, this.wallClock, this.uptimeClock, backendName);
    }
}
