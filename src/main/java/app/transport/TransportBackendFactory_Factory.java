/*
 * Dagger-style factory for TransportBackendFactory. get() pulls the context and both clocks from
 * their providers on each call and builds a new instance.
 */
package app.transport;

import android.content.Context;

import com.google.android.datatransport.runtime.dagger.internal.Factory;
import com.google.android.datatransport.runtime.time.Clock;
import javax.inject.Provider;

public final class TransportBackendFactory_Factory implements Factory<TransportBackendFactory> {
    private final Provider<Context> contextProvider;

    private final Provider<Clock> uptimeClockProvider;

    private final Provider<Clock> wallClockProvider;

    /**
     * Arguments come in the order context, wall clock, uptime clock, matching the
     * TransportBackendFactory constructor. Swapping the two Clock providers would still compile,
     * since they share a type, but would give each clock the other's role.
     */
    public TransportBackendFactory_Factory(Provider<Context> contextProvider, Provider<Clock> wallClockProvider, Provider<Clock> uptimeClockProvider) {
        this.contextProvider = contextProvider;
        this.wallClockProvider = wallClockProvider;
        this.uptimeClockProvider = uptimeClockProvider;
    }

    public static TransportBackendFactory_Factory create(Provider<Context> contextProvider, Provider<Clock> wallClockProvider, Provider<Clock> uptimeClockProvider) {
        return new TransportBackendFactory_Factory(contextProvider, wallClockProvider, uptimeClockProvider);
    }

    public static TransportBackendFactory newInstance(Context context, Clock wallClock, Clock uptimeClock) {
        return new TransportBackendFactory(context, wallClock, uptimeClock);
    }

    @Override
    public TransportBackendFactory get() {
        return newInstance(this.contextProvider.get(), this.wallClockProvider.get(), this.uptimeClockProvider.get());
    }
}
