package app.cantor.viewmodel2;

import app.cantor.exchange.CantorExchangeState;
import core.api.AccountRequestProvider;
import e9.c_2;
import la.a_2;

public final class CantorCurrencySelectionFactory implements c_2<CantorViewModel> {
  private final a_2<CantorExchangeState> selectionRepositoryProvider;

  private final a_2<AccountRequestProvider> settingsRepositoryProvider;

  public CantorCurrencySelectionFactory(
      a_2<CantorExchangeState> selectionRepositoryProvider,
      a_2<AccountRequestProvider> settingsRepositoryProvider) {
    this.selectionRepositoryProvider = selectionRepositoryProvider;
    this.settingsRepositoryProvider = settingsRepositoryProvider;
  }

  @Override
  public CantorViewModel get() {
    // Arguments go in the order CantorExchangeState, then AccountRequestProvider. Each call builds
    // a new CantorViewModel.
    return new CantorViewModel(selectionRepositoryProvider.get(), settingsRepositoryProvider.get());
  }

  public static CantorCurrencySelectionFactory create(
      a_2<CantorExchangeState> selectionRepositoryProvider,
      a_2<AccountRequestProvider> settingsRepositoryProvider) {
    return new CantorCurrencySelectionFactory(selectionRepositoryProvider, settingsRepositoryProvider);
  }
}
