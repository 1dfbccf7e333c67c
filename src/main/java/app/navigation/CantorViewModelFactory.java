/*
 * Builds a CantorViewModel straight from three Providers, a CantorExchangeState, a
 * CantorRepository and a GoogleAuthenticatorNavigator, by calling its constructor rather than
 * going through a module method. Unlike the AppModule factories, no null check runs on the result.
 */
package app.navigation;

import app.cantor.exchange.CantorExchangeState;

import app.repository2.CantorRepository;

import auth.enable.GoogleAuthenticatorNavigator;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class CantorViewModelFactory implements Factory<CantorViewModel> {
  private final Provider<CantorExchangeState> apiProvider;

  private final Provider<CantorRepository> storeProvider;

  private final Provider<GoogleAuthenticatorNavigator> dispatcherProvider;

  public CantorViewModelFactory(
      Provider<CantorExchangeState> apiProvider,
      Provider<CantorRepository> storeProvider,
      Provider<GoogleAuthenticatorNavigator> dispatcherProvider) {
    this.apiProvider = apiProvider;
    this.storeProvider = storeProvider;
    this.dispatcherProvider = dispatcherProvider;
  }

  /**
   * All three Providers are resolved on each call, in constructor order, and a new view model is
   * returned every time, so sharing one instance depends on how this factory is used.
   */
  @Override
  public CantorViewModel get() {
    return new CantorViewModel(
        apiProvider.get(), storeProvider.get(), dispatcherProvider.get());
  }

  public static CantorViewModelFactory create(
      Provider<CantorExchangeState> apiProvider,
      Provider<CantorRepository> storeProvider,
      Provider<GoogleAuthenticatorNavigator> dispatcherProvider) {
    return new CantorViewModelFactory(apiProvider, storeProvider, dispatcherProvider);
  }
}
