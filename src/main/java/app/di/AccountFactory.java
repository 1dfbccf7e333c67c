/*
 * Supplies a MaintenanceDataSource by resolving a PublicApiRepository and a WebSocketModuleCache
 * from their Providers and passing both to AppModule.provideHttpClientSource. Both get() and the
 * static proxy go through the same null check, so callers that already hold the module and
 * resolved values can use proxyProvideHttpClientSource without building a factory.
 */
package app.di;

import app.api.repository.PublicApiRepository;

import app.ixvovel.WebSocketModuleCache;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import maintenance.MaintenanceDataSource;

public final class AccountFactory implements Factory<MaintenanceDataSource> {
  private final AppModule module;

  private final Provider<PublicApiRepository> httpClientProvider;

  private final Provider<WebSocketModuleCache> profileProvider;

  public AccountFactory(AppModule module, Provider<PublicApiRepository> httpClientProvider,
      Provider<WebSocketModuleCache> profileProvider) {
    this.module = module;
    this.httpClientProvider = httpClientProvider;
    this.profileProvider = profileProvider;
  }

  /**
   * Both Providers are resolved on every call and nothing is kept, so each call reaches the module
   * again, and the module builds a new MaintenanceDataSourceImpl each time.
   */
  @Override
  public MaintenanceDataSource get() {
    return proxyProvideHttpClientSource(module, httpClientProvider.get(), profileProvider.get());
  }

  public static AccountFactory create(AppModule module,
      Provider<PublicApiRepository> httpClientProvider,
      Provider<WebSocketModuleCache> profileProvider) {
    return new AccountFactory(module, httpClientProvider, profileProvider);
  }

  /**
   * If the module returns null, Preconditions.checkNotNull throws a NullPointerException with the
   * given message here, so the null never reaches the object being injected.
   */
  public static MaintenanceDataSource proxyProvideHttpClientSource(AppModule instance,
      PublicApiRepository httpClient, WebSocketModuleCache profile) {
    return Preconditions.checkNotNull(instance.provideHttpClientSource(httpClient, profile), "Cannot return null from a non-@Nullable @Provides method");
  }
}
