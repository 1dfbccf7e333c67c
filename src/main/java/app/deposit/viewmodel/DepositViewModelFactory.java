/*
 * Dagger factory that builds a new CantorStatusViewModel on each get, taking a CantorExchangeState
 * from the injected provider at that moment; create is a static shortcut for the constructor.
 */
package app.deposit.viewmodel;

import app.cantor.exchange.CantorExchangeState;

public final class DepositViewModelFactory implements dagger.internal.Factory<CantorStatusViewModel> {
    private final javax.inject.Provider<CantorExchangeState> provider;

    public DepositViewModelFactory(javax.inject.Provider<CantorExchangeState> provider) {
        this.provider = provider;
    }

    public static DepositViewModelFactory create(javax.inject.Provider<CantorExchangeState> provider) {
        return new DepositViewModelFactory(provider);
    }

    @Override
    public CantorStatusViewModel get() {
        return new CantorStatusViewModel(provider.get());
    }
}
