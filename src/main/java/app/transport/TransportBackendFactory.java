package app.transport;

import android.content.Context;

import app.time.Clock;

import com.google.android.datatransport.runtime.backends.f_2;

class TransportBackendFactory {
    private final Context context;

    private final Clock wallClock;

    private final Clock uptimeClock;

    TransportBackendFactory(Context context, Clock wallClock, Clock uptimeClock) {
        this.context = context;
        this.wallClock = wallClock;
        this.uptimeClock = uptimeClock;
    }

    /**
     * Each call builds a new backend for the given name. No instance is cached here.
     */
    f_2 createBackend(String str) {
        return f_2.a(this.context, this.wallClock, this.uptimeClock, str);
    }
}
