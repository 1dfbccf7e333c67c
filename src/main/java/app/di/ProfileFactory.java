/*
 * Supplies the WebSocketModuleCache by combining the TickerRepository from its Provider with a
 * NetworkMonitor through AppModule.provideProfile. This sits between ApiClientFactory and
 * ServiceBundleFactory in the trading chain.
 */
package app.di;

import app.ixvovel.WebSocketModuleCache;

import app.settings2.NetworkMonitor;

import app.trading.TickerRepository;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ProfileFactory implements Factory<WebSocketModuleCache> {
  private final AppModule module;

  private final Provider<TickerRepository> apiClientProvider;

  private final Provider<NetworkMonitor> profileSourceProvider;

  public ProfileFactory(AppModule module, Provider<TickerRepository> apiClientProvider,
      Provider<NetworkMonitor> profileSourceProvider) {
    this.module = module;
    this.apiClientProvider = apiClientProvider;
    this.profileSourceProvider = profileSourceProvider;
  }

  /**
   * Resolves the TickerRepository and then the NetworkMonitor on each call, and the module returns
   * a new WebSocketModuleCache each time.
   */
  @Override
  public WebSocketModuleCache get() {
    return proxyProvideProfile(module, apiClientProvider.get(), profileSourceProvider.get());
  }

  public static ProfileFactory create(AppModule module,
      Provider<TickerRepository> apiClientProvider,
      Provider<NetworkMonitor> profileSourceProvider) {
    return new ProfileFactory(module, apiClientProvider, profileSourceProvider);
  }

  /**
   * The field named profileSourceProvider supplies the NetworkMonitor. A null from the module
   * throws a NullPointerException with the message.
   */
  public static WebSocketModuleCache proxyProvideProfile(AppModule instance,
      TickerRepository apiClient, NetworkMonitor profileSource) {
    return Preconditions.checkNotNull(instance.provideProfile(apiClient, profileSource), "Cannot return null from a non-@Nullable @Provides method");
  }
}
