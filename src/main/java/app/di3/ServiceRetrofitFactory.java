/*
 * Supplies Dagger with an OkHttpClient made by NetworkModule.provideClient from one
 * AppInfoInterceptor. get resolves the interceptor provider on every call and goes through the
 * static provideRetrofitService, which throws a NullPointerException if the module returns null.
 */
package app.di3;

import app.network.interceptor.AppInfoInterceptor;

import okhttp3.OkHttpClient;

public final class ServiceRetrofitFactory implements dagger.internal.Factory<OkHttpClient> {
  private final javax.inject.Provider<AppInfoInterceptor> provider;

  public ServiceRetrofitFactory(javax.inject.Provider<AppInfoInterceptor> provider) {
    this.provider = provider;
  }

  @Override
  public OkHttpClient get() {
    return provideRetrofitService(provider.get());
  }

  public static ServiceRetrofitFactory create(javax.inject.Provider<AppInfoInterceptor> provider) {
    return new ServiceRetrofitFactory(provider);
  }

  public static OkHttpClient provideRetrofitService(AppInfoInterceptor provider) {
    return dagger.internal.Preconditions.checkNotNull(NetworkModule.provideClient(provider), "Cannot return null from a non-@Nullable @Provides method");
  }
}
