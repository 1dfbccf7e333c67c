/*
 * Provides Dagger with the OkHttpClient returned by NetworkModule.provideAuthenticatedClient,
 * built from a SettingsRepository, a TimestampProvider, an ApiHashGenerator and an
 * AppInfoInterceptor. The four providers are stored at construction. get resolves each one per
 * call and routes through the static provideRetrofit, which also serves callers that already hold
 * the resolved objects.
 */
package app.di3;

import app.network.interceptor.AppInfoInterceptor;

import app.repository2.SettingsRepository;

import app.security.ApiHashGenerator;

import appsession.TimestampProvider;

import okhttp3.OkHttpClient;

public final class RetrofitClientFactory implements dagger.internal.Factory<OkHttpClient> {
  private final javax.inject.Provider<SettingsRepository> clientProvider;

  private final javax.inject.Provider<TimestampProvider> gsonProvider;

  private final javax.inject.Provider<ApiHashGenerator> configProvider;

  private final javax.inject.Provider<AppInfoInterceptor> converterProvider;

  public RetrofitClientFactory(javax.inject.Provider<SettingsRepository> clientProvider,
      javax.inject.Provider<TimestampProvider> gsonProvider, javax.inject.Provider<ApiHashGenerator> configProvider,
      javax.inject.Provider<AppInfoInterceptor> converterProvider) {
    this.clientProvider = clientProvider;
    this.gsonProvider = gsonProvider;
    this.configProvider = configProvider;
    this.converterProvider = converterProvider;
  }

  @Override
  public OkHttpClient get() {
    // Arguments go in the order SettingsRepository, TimestampProvider, ApiHashGenerator,
    // AppInfoInterceptor, the same order as the constructor and create parameters.
    return provideRetrofit(clientProvider.get(), gsonProvider.get(), configProvider.get(), converterProvider.get());
  }

  public static RetrofitClientFactory create(javax.inject.Provider<SettingsRepository> clientProvider,
      javax.inject.Provider<TimestampProvider> gsonProvider, javax.inject.Provider<ApiHashGenerator> configProvider,
      javax.inject.Provider<AppInfoInterceptor> converterProvider) {
    return new RetrofitClientFactory(clientProvider, gsonProvider, configProvider, converterProvider);
  }

  public static OkHttpClient provideRetrofit(SettingsRepository client, TimestampProvider gson,
      ApiHashGenerator config, AppInfoInterceptor converter) {
    // A null client from NetworkModule ends in a NullPointerException with this message, never in
    // a null injection.
    return dagger.internal.Preconditions.checkNotNull(NetworkModule.provideAuthenticatedClient(client, gson, config, converter), "Cannot return null from a non-@Nullable @Provides method");
  }
}
