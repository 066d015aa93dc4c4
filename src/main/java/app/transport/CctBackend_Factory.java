/*
 * Dagger-style factory for CctBackend. get() asks both providers for values on every call and
 * builds a new backend from them.
 */
package app.transport;

import android.content.Context;

import com.google.android.datatransport.runtime.dagger.internal.Factory;
import javax.inject.Provider;

public final class CctBackend_Factory implements Factory<CctBackend> {
    private final Provider<Context> contextProvider;

    private final Provider<TransportBackendFactory> backendFactoryProvider;

    public CctBackend_Factory(Provider<Context> contextProvider, Provider<TransportBackendFactory> backendFactoryProvider) {
        this.contextProvider = contextProvider;
        this.backendFactoryProvider = backendFactoryProvider;
    }

    public static CctBackend_Factory create(Provider<Context> contextProvider, Provider<TransportBackendFactory> backendFactoryProvider) {
        return new CctBackend_Factory(contextProvider, backendFactoryProvider);
    }

    /**
     * The second argument is typed Object and cast, so anything other than a
     * TransportBackendFactory fails with ClassCastException.
     */
    public static CctBackend newInstance(Context context, Object object) {
        return new CctBackend(context, (TransportBackendFactory)object);
    }

    @Override
    public CctBackend get() {
        return newInstance(this.contextProvider.get(), this.backendFactoryProvider.get());
    }
}
