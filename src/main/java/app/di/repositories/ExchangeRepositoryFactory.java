/*
 * Dagger factory that produces a DefaultNotificationMapper from a MarketRepository and a
 * PairDataSource; both are fetched from their providers on every get rather than captured once.
 */
package app.di.repositories;

import app.markets.data.MarketRepository;
import pairs2.PairDataSource;

public final class ExchangeRepositoryFactory implements dagger.internal.Factory<DefaultNotificationMapper> {
    private final javax.inject.Provider<MarketRepository> apiProvider;
    private final javax.inject.Provider<PairDataSource> storeProvider;

    public ExchangeRepositoryFactory(javax.inject.Provider<MarketRepository> apiProvider, javax.inject.Provider<PairDataSource> storeProvider) {
        this.apiProvider = apiProvider;
        this.storeProvider = storeProvider;
    }

    public static ExchangeRepositoryFactory create(javax.inject.Provider<MarketRepository> apiProvider, javax.inject.Provider<PairDataSource> storeProvider) {
        return new ExchangeRepositoryFactory(apiProvider, storeProvider);
    }

    @Override
    public DefaultNotificationMapper get() {
        // Both providers are queried anew for each mapper, so whether mappers share a repository
        // or data source depends on how those bindings are scoped.
        return new DefaultNotificationMapper(apiProvider.get(), storeProvider.get());
    }
}
