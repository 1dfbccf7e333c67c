package app.alert.mapper;

import app.markets.data.MarketRepository;

import pairs2.PairDataSource;

public final class DualProviderFactory implements e9.c_2<AlertMapperImpl> {
    private final la.a_2<MarketRepository> firstProvider;
    private final la.a_2<PairDataSource> secondProvider;

    public DualProviderFactory(la.a_2<MarketRepository> firstProvider,
                               la.a_2<PairDataSource> secondProvider) {
        this.firstProvider = firstProvider;
        this.secondProvider = secondProvider;
    }

    @Override
    public AlertMapperImpl get() {
        return new AlertMapperImpl(firstProvider.get(), secondProvider.get());
    }

    public static DualProviderFactory create(la.a_2<MarketRepository> firstProvider,
                                             la.a_2<PairDataSource> secondProvider) {
        return new DualProviderFactory(firstProvider, secondProvider);
    }
}
