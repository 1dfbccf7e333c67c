/*
 * Builds a PublicMarketsRepository from five dependencies: the public balances API, a
 * WebSocketBinder, a web socket connection manager, an OnOffSignalProvider and an
 * AccountRequestProvider. All are held as providers and left unresolved by the constructor and
 * create. get resolves them left to right and passes them to a new repository. The public balances
 * API comes from the PublicBalancesApi factory in this package, so a single get here also runs its
 * four providers.
 */
package app.balance3;

import app.websocket.WebSocketBinder;
import app.websocket.WebSocketConnectionManager;

import core.api.AccountRequestProvider;

import dagger.internal.Factory;

import javax.inject.Provider;

import appsession.OnOffSignalProvider;

public final class TradeRepositoryProvider implements Factory<PublicMarketsRepository> {
  private final Provider<PublicBalancesApi> publicBalancesApiProvider;

  /**
   * Holds a WebSocketBinder, the second constructor argument.
   */
  private final Provider<WebSocketBinder> webSocketBinderProvider;

  /**
   * Supplies the web socket connection manager, passed third.
   */
  private final Provider<WebSocketConnectionManager> tradeWebSocketConnectionManagerProvider;

  /**
   * Supplies an OnOffSignalProvider, passed fourth.
   */
  private final Provider<OnOffSignalProvider> apiResponseFactoryProvider;

  private final Provider<AccountRequestProvider> accountRequestProvider;

  public TradeRepositoryProvider(Provider<PublicBalancesApi> publicBalancesApiProvider,
      Provider<WebSocketBinder> webSocketBinderProvider,
      Provider<WebSocketConnectionManager> tradeWebSocketConnectionManagerProvider,
      Provider<OnOffSignalProvider> apiResponseFactoryProvider,
      Provider<AccountRequestProvider> accountRequestProvider) {
    this.publicBalancesApiProvider = publicBalancesApiProvider;
    this.webSocketBinderProvider = webSocketBinderProvider;
    this.tradeWebSocketConnectionManagerProvider = tradeWebSocketConnectionManagerProvider;
    this.apiResponseFactoryProvider = apiResponseFactoryProvider;
    this.accountRequestProvider = accountRequestProvider;
  }

  public static TradeRepositoryProvider create(
      Provider<PublicBalancesApi> publicBalancesApiProvider,
      Provider<WebSocketBinder> webSocketBinderProvider,
      Provider<WebSocketConnectionManager> tradeWebSocketConnectionManagerProvider,
      Provider<OnOffSignalProvider> apiResponseFactoryProvider,
      Provider<AccountRequestProvider> accountRequestProvider) {
    return new TradeRepositoryProvider(publicBalancesApiProvider, webSocketBinderProvider, tradeWebSocketConnectionManagerProvider, apiResponseFactoryProvider, accountRequestProvider);
  }

  @Override
  public PublicMarketsRepository get() {
    // Creates a new repository on every call. An exception from any provider stops construction
    // and propagates to the caller.
    return new PublicMarketsRepository(publicBalancesApiProvider.get(), webSocketBinderProvider.get(), tradeWebSocketConnectionManagerProvider.get(), apiResponseFactoryProvider.get(), accountRequestProvider.get());
  }
}
