/*
 * Builds CantorViewModel instances for dependency injection. The factory keeps the two dependency
 * providers, and each get() builds a new view model from whatever those providers return at that
 * moment. The static create method builds the factory from the two providers.
 */
package app.cantor.viewmodel2;

import app.cantor.exchange.CantorExchangeState;
import core.api.AccountRequestProvider;
import dagger.internal.Factory;
import javax.inject.Provider;

public final class CantorCurrencySelectionFactory implements Factory<CantorViewModel> {
  private final Provider<CantorExchangeState> selectionRepositoryProvider;

  private final Provider<AccountRequestProvider> settingsRepositoryProvider;

  public CantorCurrencySelectionFactory(
      Provider<CantorExchangeState> selectionRepositoryProvider,
      Provider<AccountRequestProvider> settingsRepositoryProvider) {
    this.selectionRepositoryProvider = selectionRepositoryProvider;
    this.settingsRepositoryProvider = settingsRepositoryProvider;
  }

  @Override
  public CantorViewModel get() {
    // The exchange state goes first and the account request provider second, matching the view
    // model constructor.
    return new CantorViewModel(selectionRepositoryProvider.get(), settingsRepositoryProvider.get());
  }

  public static CantorCurrencySelectionFactory create(
      Provider<CantorExchangeState> selectionRepositoryProvider,
      Provider<AccountRequestProvider> settingsRepositoryProvider) {
    return new CantorCurrencySelectionFactory(selectionRepositoryProvider, settingsRepositoryProvider);
  }
}
