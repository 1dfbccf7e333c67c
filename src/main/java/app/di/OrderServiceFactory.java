/*
 * Supplies a MarketRepository by resolving seven dependencies and passing all of them to
 * AppModule.provideOrderService. This is the widest input list among the module factories, with
 * both the TradingOffersController and the TickerRepository drawn from the ticker chain. The field
 * names differ from the types they carry, so wiring changes should be matched by type.
 */
package app.di;

import app.repository3.MarketRepository;

import app.settings2.AppSettings;

import app.storage.SessionState;

import app.trading.TickerRepository;
import app.trading.TradingOffersController;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import oblavik.OblaVikRepository;

import javax.inject.Provider;

import markets.MarketSyncManager;

import trading.IxmedorApiDataSource;

/**
 * The seven Provider fields are fixed at construction, and all of them are resolved again on every
 * get().
 */
public final class OrderServiceFactory implements Factory<MarketRepository> {
  private final AppModule module;

  private final Provider<IxmedorApiDataSource> newsRepositoryProvider;

  private final Provider<TradingOffersController> serviceBundleProvider;

  private final Provider<SessionState> contextProvider;

  private final Provider<MarketSyncManager> cacheProvider;

  private final Provider<OblaVikRepository> settingsProvider;

  private final Provider<AppSettings> schedulerProvider;

  private final Provider<TickerRepository> apiClientProvider;

  /**
   * The constructor and create() take the Providers in the same order the static proxy passes them
   * to the module; a swapped pair of same-shaped arguments would fail to compile only if the types
   * differ.
   */
  public OrderServiceFactory(
      AppModule module,
      Provider<IxmedorApiDataSource> newsRepositoryProvider,
      Provider<TradingOffersController> serviceBundleProvider,
      Provider<SessionState> contextProvider,
      Provider<MarketSyncManager> cacheProvider,
      Provider<OblaVikRepository> settingsProvider,
      Provider<AppSettings> schedulerProvider,
      Provider<TickerRepository> apiClientProvider) {
    this.module = module;
    this.newsRepositoryProvider = newsRepositoryProvider;
    this.serviceBundleProvider = serviceBundleProvider;
    this.contextProvider = contextProvider;
    this.cacheProvider = cacheProvider;
    this.settingsProvider = settingsProvider;
    this.schedulerProvider = schedulerProvider;
    this.apiClientProvider = apiClientProvider;
  }

  /**
   * Every Provider is resolved before the module runs, so this can start MarketSyncManager loading
   * through cacheProvider, and the data-source and controller chains, on each call. The module
   * then builds a new MarketRepositoryImpl.
   */
  @Override
  public MarketRepository get() {
    return proxyProvideOrderService(module, newsRepositoryProvider.get(), serviceBundleProvider.get(), contextProvider.get(), cacheProvider.get(), settingsProvider.get(), schedulerProvider.get(), apiClientProvider.get());
  }

  public static OrderServiceFactory create(AppModule module,
      Provider<IxmedorApiDataSource> newsRepositoryProvider,
      Provider<TradingOffersController> serviceBundleProvider,
      Provider<SessionState> contextProvider,
      Provider<MarketSyncManager> cacheProvider,
      Provider<OblaVikRepository> settingsProvider,
      Provider<AppSettings> schedulerProvider, Provider<TickerRepository> apiClientProvider) {
    return new OrderServiceFactory(module, newsRepositoryProvider, serviceBundleProvider, contextProvider, cacheProvider, settingsProvider, schedulerProvider, apiClientProvider);
  }

  /**
   * The arguments are forwarded in the order of provideOrderService. A null result throws a
   * NullPointerException with the message.
   */
  public static MarketRepository proxyProvideOrderService(AppModule instance,
      IxmedorApiDataSource newsRepository, TradingOffersController webSocket,
      SessionState context, MarketSyncManager cache, OblaVikRepository settings,
      AppSettings scheduler, TickerRepository apiClient) {
    return Preconditions.checkNotNull(instance.provideOrderService(newsRepository, webSocket, context, cache, settings, scheduler, apiClient), "Cannot return null from a non-@Nullable @Provides method");
  }
}
