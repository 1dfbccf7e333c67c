/*
 * Supplies a TradeRepository by resolving an IxmedorApiDataSource, a TradingOffersController and a
 * SessionState and passing them to AppModule.provideWalletService. As elsewhere, get() resolves
 * the Providers and the static proxy calls the module and checks the result for null.
 */
package app.di;

import app.storage.SessionState;

import app.trade.TradeRepository;

import app.trading.TradingOffersController;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import trading.IxmedorApiDataSource;

public final class WalletServiceFactory implements Factory<TradeRepository> {
  private final AppModule module;

  private final Provider<IxmedorApiDataSource> newsRepositoryProvider;

  private final Provider<TradingOffersController> serviceBundleProvider;

  private final Provider<SessionState> contextProvider;

  public WalletServiceFactory(AppModule module,
      Provider<IxmedorApiDataSource> newsRepositoryProvider,
      Provider<TradingOffersController> serviceBundleProvider,
      Provider<SessionState> contextProvider) {
    this.module = module;
    this.newsRepositoryProvider = newsRepositoryProvider;
    this.serviceBundleProvider = serviceBundleProvider;
    this.contextProvider = contextProvider;
  }

  /**
   * The three Providers are resolved in declaration order on every call, and the module returns a
   * new TradeRepositoryImpl each time.
   */
  @Override
  public TradeRepository get() {
    return proxyProvideWalletService(module, newsRepositoryProvider.get(), serviceBundleProvider.get(), contextProvider.get());
  }

  public static WalletServiceFactory create(AppModule module,
      Provider<IxmedorApiDataSource> newsRepositoryProvider,
      Provider<TradingOffersController> serviceBundleProvider,
      Provider<SessionState> contextProvider) {
    return new WalletServiceFactory(module, newsRepositoryProvider, serviceBundleProvider, contextProvider);
  }

  /**
   * The controller arrives as webSocket and is forwarded as the second argument. A null result
   * throws a NullPointerException with the message.
   */
  public static TradeRepository proxyProvideWalletService(AppModule instance,
      IxmedorApiDataSource newsRepository, TradingOffersController webSocket, SessionState context) {
    return Preconditions.checkNotNull(instance.provideWalletService(newsRepository, webSocket, context), "Cannot return null from a non-@Nullable @Provides method");
  }
}
