/*
 * Builds an AlertMapperImpl for dependency injection from two providers, pulling a value from each
 * on every get call, so each call yields a new instance.
 */
package app.alert.mapper;

import app.markets.data.MarketRepository;

import pairs2.PairDataSource;

public final class DualProviderFactory implements dagger.internal.Factory<AlertMapperImpl> {
    private final javax.inject.Provider<MarketRepository> firstProvider;
    private final javax.inject.Provider<PairDataSource> secondProvider;

    public DualProviderFactory(javax.inject.Provider<MarketRepository> firstProvider,
                               javax.inject.Provider<PairDataSource> secondProvider) {
        this.firstProvider = firstProvider;
        this.secondProvider = secondProvider;
    }

    @Override
    public AlertMapperImpl get() {
        // Arguments go in constructor order: the market repository first, then the pair data
        // source.
        return new AlertMapperImpl(firstProvider.get(), secondProvider.get());
    }

    public static DualProviderFactory create(javax.inject.Provider<MarketRepository> firstProvider,
                                             javax.inject.Provider<PairDataSource> secondProvider) {
        return new DualProviderFactory(firstProvider, secondProvider);
    }
}
