/*
 * Supplies the IxmedorApiDataSource, the root of the trading chain, by resolving a
 * PublicApiRepository, a PrivateApiRepository, a NewsIxmeDorApi, a MarketSyncManager and a
 * SessionState and passing them to AppModule.provideNewsRepository. Several fields are named after
 * other roles: webSocketClientProvider carries the PrivateApiRepository and newsApiProvider
 * carries the NewsIxmeDorApi. Match them by type when changing the wiring.
 */
package app.di;

import net.ixmedor.bitcoin.api.NewsIxmeDorApi;

import app.api.repository.PrivateApiRepository;
import app.api.repository.PublicApiRepository;

import app.storage.SessionState;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import markets.MarketSyncManager;

import trading.IxmedorApiDataSource;

public final class NewsRepositoryFactory implements Factory<IxmedorApiDataSource> {
  private final AppModule module;

  private final Provider<PublicApiRepository> httpClientProvider;

  private final Provider<PrivateApiRepository> webSocketClientProvider;

  private final Provider<NewsIxmeDorApi> newsApiProvider;

  private final Provider<MarketSyncManager> cacheProvider;

  private final Provider<SessionState> contextProvider;

  public NewsRepositoryFactory(
      AppModule module,
      Provider<PublicApiRepository> httpClientProvider,
      Provider<PrivateApiRepository> webSocketClientProvider,
      Provider<NewsIxmeDorApi> newsApiProvider,
      Provider<MarketSyncManager> cacheProvider,
      Provider<SessionState> contextProvider) {
    this.module = module;
    this.httpClientProvider = httpClientProvider;
    this.webSocketClientProvider = webSocketClientProvider;
    this.newsApiProvider = newsApiProvider;
    this.cacheProvider = cacheProvider;
    this.contextProvider = contextProvider;
  }

  /**
   * Resolving cacheProvider may run AppModule.provideCache, which starts loading markets on a new
   * MarketSyncManager, so each call to this method can trigger that work before the TradingApi is
   * built.
   */
  @Override
  public IxmedorApiDataSource get() {
    return proxyProvideNewsRepository(module, httpClientProvider.get(), webSocketClientProvider.get(), newsApiProvider.get(), cacheProvider.get(), contextProvider.get());
  }

  public static NewsRepositoryFactory create(AppModule module,
      Provider<PublicApiRepository> httpClientProvider,
      Provider<PrivateApiRepository> webSocketClientProvider,
      Provider<NewsIxmeDorApi> newsApiProvider,
      Provider<MarketSyncManager> cacheProvider,
      Provider<SessionState> contextProvider) {
    return new NewsRepositoryFactory(module, httpClientProvider, webSocketClientProvider, newsApiProvider, cacheProvider, contextProvider);
  }

  /**
   * The NewsIxmeDorApi arrives as webSocketClient and the PrivateApiRepository as privateApi. The
   * module reorders them for the TradingApi constructor, and a null result becomes a
   * NullPointerException with the message.
   */
  public static IxmedorApiDataSource proxyProvideNewsRepository(AppModule instance,
      PublicApiRepository httpClient, PrivateApiRepository privateApi,
      NewsIxmeDorApi webSocketClient, MarketSyncManager cache, SessionState context) {
    return Preconditions.checkNotNull(instance.provideNewsRepository(httpClient, privateApi, webSocketClient, cache, context), "Cannot return null from a non-@Nullable @Provides method");
  }
}
