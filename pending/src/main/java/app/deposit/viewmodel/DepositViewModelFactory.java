package app.deposit.viewmodel;

import app.cantor.exchange.CantorExchangeState;

/**
 * Each get builds a new view model and asks the provider for a fresh exchange state.
 */
public final class DepositViewModelFactory implements internal.Factory<DepositViewModel> {
    private final inject.Provider<CantorExchangeState> provider;

    public DepositViewModelFactory(inject.Provider<CantorExchangeState> provider) {
        this.provider = provider;
    }

    public static DepositViewModelFactory create(inject.Provider<CantorExchangeState> provider) {
        return new DepositViewModelFactory(provider);
    }

    @Override
    public DepositViewModel get() {
        return new DepositViewModel(provider.get());
    }
}
