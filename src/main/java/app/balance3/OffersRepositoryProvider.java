/*
 * Builds a BalancesRepository from five dependencies: the private balances API, a balance web
 * socket service, a web socket connection manager, an OnOffSignalProvider and an
 * AccountRequestProvider. Each dependency sits behind a Provider, so it is resolved only when get
 * runs. The constructor and the static create method both just store the providers without calling
 * them. get resolves all five from left to right and passes them to a newly constructed
 * repository.
 */
package app.balance3;

import app.websocket.BalanceWebSocketService;
import app.websocket.WebSocketConnectionManager;

import core.api.AccountRequestProvider;

import dagger.internal.Factory;

import javax.inject.Provider;

import appsession.OnOffSignalProvider;

public final class OffersRepositoryProvider implements Factory<BalancesRepository> {
  private final Provider<PrivateBalancesApi> privateBalancesApiProvider;

  /**
   * Holds a BalanceWebSocketService, passed as the second constructor argument.
   */
  private final Provider<BalanceWebSocketService> balanceWebSocketBinderProvider;

  private final Provider<WebSocketConnectionManager> balanceWebSocketConnectionManagerProvider;

  /**
   * Supplies an OnOffSignalProvider, the fourth constructor argument.
   */
  private final Provider<OnOffSignalProvider> apiResponseFactoryProvider;

  /**
   * Supplies the AccountRequestProvider passed last.
   */
  private final Provider<AccountRequestProvider> accountRequestProvider;

  public OffersRepositoryProvider(Provider<PrivateBalancesApi> privateBalancesApiProvider,
      Provider<BalanceWebSocketService> balanceWebSocketBinderProvider,
      Provider<WebSocketConnectionManager> balanceWebSocketConnectionManagerProvider,
      Provider<OnOffSignalProvider> apiResponseFactoryProvider,
      Provider<AccountRequestProvider> accountRequestProvider) {
    this.privateBalancesApiProvider = privateBalancesApiProvider;
    this.balanceWebSocketBinderProvider = balanceWebSocketBinderProvider;
    this.balanceWebSocketConnectionManagerProvider = balanceWebSocketConnectionManagerProvider;
    this.apiResponseFactoryProvider = apiResponseFactoryProvider;
    this.accountRequestProvider = accountRequestProvider;
  }

  public static OffersRepositoryProvider create(
      Provider<PrivateBalancesApi> privateBalancesApiProvider,
      Provider<BalanceWebSocketService> balanceWebSocketBinderProvider,
      Provider<WebSocketConnectionManager> balanceWebSocketConnectionManagerProvider,
      Provider<OnOffSignalProvider> apiResponseFactoryProvider,
      Provider<AccountRequestProvider> accountRequestProvider) {
    return new OffersRepositoryProvider(privateBalancesApiProvider, balanceWebSocketBinderProvider, balanceWebSocketConnectionManagerProvider, apiResponseFactoryProvider, accountRequestProvider);
  }

  @Override
  public BalancesRepository get() {
    // Creates a new repository on each call. If any provider throws, the exception propagates and
    // no repository is made.
    return new BalancesRepository(privateBalancesApiProvider.get(), balanceWebSocketBinderProvider.get(), balanceWebSocketConnectionManagerProvider.get(), apiResponseFactoryProvider.get(), accountRequestProvider.get());
  }
}
