package app.di.repositories;

import app.markets.data.MarketRepository;
import pairs2.PairDataSource;

/**
 * The factory's name differs from the type it builds. Each get creates a new
 * DefaultNotificationMapper from the two providers.
 */
public final class ExchangeRepositoryFactory implements internal.Factory<DefaultNotificationMapper> {
    private final inject.Provider<MarketRepository> apiProvider;
    private final inject.Provider<PairDataSource> storeProvider;

    public ExchangeRepositoryFactory(inject.Provider<MarketRepository> apiProvider, inject.Provider<PairDataSource> storeProvider) {
        this.apiProvider = apiProvider;
        this.storeProvider = storeProvider;
    }

    public static ExchangeRepositoryFactory create(inject.Provider<MarketRepository> apiProvider, inject.Provider<PairDataSource> storeProvider) {
        return new ExchangeRepositoryFactory(apiProvider, storeProvider);
    }

    @Override
    public DefaultNotificationMapper get() {
        return new DefaultNotificationMapper(apiProvider.get(), storeProvider.get());
    }
}
