/*
 * Dagger factory that builds PrivateApiRepository from three providers, one for each constructor
 * argument.
 */
package app.api.repository;

import dagger.internal.Factory;

import app.settings2.NetworkMonitor;

import analytics.AnalyticsEvents;

import net.ixmedor.bitcoin.api.PrivateIxmeDorApi;

import javax.inject.Provider;

public final class PrivateApiRepositoryFactory implements Factory<PrivateApiRepository> {
    private final Provider<PrivateIxmeDorApi> apiProvider;
    private final Provider<NetworkMonitor> networkMonitorProvider;
    private final Provider<AnalyticsEvents> analyticsProvider;

    public PrivateApiRepositoryFactory(
            Provider<PrivateIxmeDorApi> apiProvider,
            Provider<NetworkMonitor> networkMonitorProvider,
            Provider<AnalyticsEvents> analyticsProvider) {
        this.apiProvider = apiProvider;
        this.networkMonitorProvider = networkMonitorProvider;
        this.analyticsProvider = analyticsProvider;
    }

    /**
     * Static entry point that only forwards to the constructor. It stores the providers and calls
     * none of them.
     */
    public static PrivateApiRepositoryFactory create(
            Provider<PrivateIxmeDorApi> apiProvider,
            Provider<NetworkMonitor> networkMonitorProvider,
            Provider<AnalyticsEvents> analyticsProvider) {
        return new PrivateApiRepositoryFactory(apiProvider, networkMonitorProvider, analyticsProvider);
    }

    @Override
    public PrivateApiRepository get() {
        // Each call asks every provider for a value and builds a new repository in constructor
        // order: api client, network monitor, analytics. Whether those values are shared between
        // repositories depends on how the providers are scoped.
        return new PrivateApiRepository(apiProvider.get(),
                networkMonitorProvider.get(),
                analyticsProvider.get());
    }
}
