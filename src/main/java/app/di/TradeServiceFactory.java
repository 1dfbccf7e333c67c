/*
 * Supplies a BalanceRepository by resolving an IxmedorApiDataSource, a TradingOffersController, a
 * SessionState, a MarketSyncManager and an OblaVikRepository and passing them to
 * AppModule.provideTradeService. The return type is a balance repository even though the class and
 * module method refer to trade service. Match it by type when tracing where balances come from.
 */
package app.di;

import app.balances.BalanceRepository;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import oblavik.OblaVikRepository;

import javax.inject.Provider;

import markets.MarketSyncManager;

import trading.IxmedorApiDataSource;

import app.storage.SessionState;

import app.trading.TradingOffersController;

/**
 * The five Provider fields are set once in the constructor and read on each get().
 */
public final class TradeServiceFactory implements Factory<BalanceRepository> {
  private final AppModule module;

  private final Provider<IxmedorApiDataSource> newsRepositoryProvider;

  private final Provider<TradingOffersController> serviceBundleProvider;

  private final Provider<SessionState> contextProvider;

  private final Provider<MarketSyncManager> cacheProvider;

  private final Provider<OblaVikRepository> settingsProvider;

  public TradeServiceFactory(
      AppModule module,
      Provider<IxmedorApiDataSource> newsRepositoryProvider,
      Provider<TradingOffersController> serviceBundleProvider,
      Provider<SessionState> contextProvider,
      Provider<MarketSyncManager> cacheProvider,
      Provider<OblaVikRepository> settingsProvider) {
    this.module = module;
    this.newsRepositoryProvider = newsRepositoryProvider;
    this.serviceBundleProvider = serviceBundleProvider;
    this.contextProvider = contextProvider;
    this.cacheProvider = cacheProvider;
    this.settingsProvider = settingsProvider;
  }

  /**
   * Every Provider is resolved before the module is called, so this can trigger the trading chain
   * and market loading, and the module then builds a new BalanceRepositoryImpl per call.
   */
  @Override
  public BalanceRepository get() {
    return proxyProvideTradeService(module, newsRepositoryProvider.get(), serviceBundleProvider.get(), contextProvider.get(), cacheProvider.get(), settingsProvider.get());
  }

  public static TradeServiceFactory create(AppModule module,
      Provider<IxmedorApiDataSource> newsRepositoryProvider,
      Provider<TradingOffersController> serviceBundleProvider,
      Provider<SessionState> contextProvider,
      Provider<MarketSyncManager> cacheProvider,
      Provider<OblaVikRepository> settingsProvider) {
    return new TradeServiceFactory(module, newsRepositoryProvider, serviceBundleProvider, contextProvider, cacheProvider, settingsProvider);
  }

  /**
   * The argument order follows provideTradeService exactly. A null result throws a
   * NullPointerException carrying the message.
   */
  public static BalanceRepository proxyProvideTradeService(AppModule instance,
      IxmedorApiDataSource newsRepository, TradingOffersController webSocket,
      SessionState context, MarketSyncManager cache, OblaVikRepository settings) {
    return Preconditions.checkNotNull(instance.provideTradeService(newsRepository, webSocket, context, cache, settings), "Cannot return null from a non-@Nullable @Provides method");
  }
}
