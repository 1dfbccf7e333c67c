/*
 * Supplies a TickerRepository by wrapping the IxmedorApiDataSource from its Provider through
 * AppModule.provideApiClient. The result feeds ProfileFactory, which builds the
 * WebSocketModuleCache from it.
 */
package app.di;

import app.trading.TickerRepository;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import trading.IxmedorApiDataSource;

public final class ApiClientFactory implements Factory<TickerRepository> {
  private final AppModule module;

  private final Provider<IxmedorApiDataSource> newsRepositoryProvider;

  public ApiClientFactory(AppModule module,
      Provider<IxmedorApiDataSource> newsRepositoryProvider) {
    this.module = module;
    this.newsRepositoryProvider = newsRepositoryProvider;
  }

  /**
   * Resolves the data source on every call, and the module returns a new TickerRepositoryImpl each
   * time.
   */
  @Override
  public TickerRepository get() {
    return proxyProvideApiClient(module, newsRepositoryProvider.get());
  }

  public static ApiClientFactory create(AppModule module,
      Provider<IxmedorApiDataSource> newsRepositoryProvider) {
    return new ApiClientFactory(module, newsRepositoryProvider);
  }

  /**
   * A null result from the module throws a NullPointerException with the message instead of being
   * returned.
   */
  public static TickerRepository proxyProvideApiClient(AppModule instance,
      IxmedorApiDataSource newsRepository) {
    return Preconditions.checkNotNull(instance.provideApiClient(newsRepository), "Cannot return null from a non-@Nullable @Provides method");
  }
}
