package app.di3;

import app.network.interceptor.AppInfoInterceptor;

import tl.a0_2;

/**
 * Builds a client from one interceptor provider each time get() is called.
 */
public final class ServiceRetrofitFactory implements e9.c_2<a0_2> {
  private final la.a_2<AppInfoInterceptor> provider;

  public ServiceRetrofitFactory(la.a_2<AppInfoInterceptor> provider) {
    this.provider = provider;
  }

  @Override
  public a0_2 get() {
    return provideRetrofitService(provider.get());
  }

  public static ServiceRetrofitFactory create(la.a_2<AppInfoInterceptor> provider) {
    return new ServiceRetrofitFactory(provider);
  }

  public static a0_2 provideRetrofitService(AppInfoInterceptor provider) {
    // Throws if the module returns null, so an injected client is never null.
    return e9.g_2.c(NetworkModule.provideClient(provider), "Cannot return null from a non-@Nullable @Provides method");
  }
}
