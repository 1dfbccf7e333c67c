/*
 * Supplies the TradingOffersController that AppComponent exposes and most repositories take, by
 * resolving a WebSocketModuleCache, a MarketSyncManager and a SessionState and passing them to
 * AppModule.provideServiceBundle. Because both the cache and the manager are resolved here, one
 * get() can drive the ticker chain and market loading together.
 */
package app.di;

import app.ixvovel.WebSocketModuleCache;

import app.storage.SessionState;

import app.trading.TradingOffersController;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import markets.MarketSyncManager;

public final class ServiceBundleFactory implements Factory<TradingOffersController> {
  private final AppModule module;

  private final Provider<WebSocketModuleCache> profileProvider;

  private final Provider<MarketSyncManager> cacheProvider;

  private final Provider<SessionState> contextProvider;

  public ServiceBundleFactory(AppModule module, Provider<WebSocketModuleCache> profileProvider,
      Provider<MarketSyncManager> cacheProvider, Provider<SessionState> contextProvider) {
    this.module = module;
    this.profileProvider = profileProvider;
    this.cacheProvider = cacheProvider;
    this.contextProvider = contextProvider;
  }

  /**
   * The Providers are resolved in the order profile, cache, context, so ticker setup precedes
   * market loading on each call.
   */
  @Override
  public TradingOffersController get() {
    return proxyProvideServiceBundle(module, profileProvider.get(), cacheProvider.get(), contextProvider.get());
  }

  public static ServiceBundleFactory create(AppModule module,
      Provider<WebSocketModuleCache> profileProvider,
      Provider<MarketSyncManager> cacheProvider, Provider<SessionState> contextProvider) {
    return new ServiceBundleFactory(module, profileProvider, cacheProvider, contextProvider);
  }

  /**
   * The module reorders these to profile, context, cache for the controller's constructor. A null
   * result throws a NullPointerException with the message.
   */
  public static TradingOffersController proxyProvideServiceBundle(AppModule instance,
      WebSocketModuleCache profile, MarketSyncManager cache, SessionState context) {
    return Preconditions.checkNotNull(instance.provideServiceBundle(profile, cache, context), "Cannot return null from a non-@Nullable @Provides method");
  }
}
