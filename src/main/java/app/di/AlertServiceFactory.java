/*
 * Supplies an ApiRepository by resolving a SessionState, an IxmedorApiDataSource and a
 * TradingOffersController and passing them to AppModule.provideAlertService. This sits near the
 * end of the module's dependency chain, because TradingOffersController itself needs a
 * WebSocketModuleCache built from a TickerRepository that wraps the IxmedorApiDataSource.
 */
package app.di;

import app.api2.ApiRepository;

import app.storage.SessionState;

import app.trading.TradingOffersController;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import trading.IxmedorApiDataSource;

public final class AlertServiceFactory implements Factory<ApiRepository> {
  private final AppModule module;

  private final Provider<SessionState> contextProvider;

  private final Provider<IxmedorApiDataSource> newsRepositoryProvider;

  private final Provider<TradingOffersController> serviceBundleProvider;

  public AlertServiceFactory(AppModule module, Provider<SessionState> contextProvider,
      Provider<IxmedorApiDataSource> newsRepositoryProvider,
      Provider<TradingOffersController> serviceBundleProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
    this.newsRepositoryProvider = newsRepositoryProvider;
    this.serviceBundleProvider = serviceBundleProvider;
  }

  /**
   * The Providers are resolved in the order context, data source, controller, so any work those
   * Providers do runs in that order before the module builds a new ApiRepositoryImpl.
   */
  @Override
  public ApiRepository get() {
    return proxyProvideAlertService(module, contextProvider.get(), newsRepositoryProvider.get(), serviceBundleProvider.get());
  }

  public static AlertServiceFactory create(AppModule module,
      Provider<SessionState> contextProvider,
      Provider<IxmedorApiDataSource> newsRepositoryProvider,
      Provider<TradingOffersController> serviceBundleProvider) {
    return new AlertServiceFactory(module, contextProvider, newsRepositoryProvider, serviceBundleProvider);
  }

  /**
   * The TradingOffersController arrives under the parameter name webSocket and is passed through
   * unchanged. A null from the module is turned into a NullPointerException with the message.
   */
  public static ApiRepository proxyProvideAlertService(AppModule instance,
      SessionState context, IxmedorApiDataSource newsRepository, TradingOffersController webSocket) {
    return Preconditions.checkNotNull(instance.provideAlertService(context, newsRepository, webSocket), "Cannot return null from a non-@Nullable @Provides method");
  }
}
