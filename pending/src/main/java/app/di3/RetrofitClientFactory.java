package app.di3;

import app.network.interceptor.AppInfoInterceptor;

import app.repository2.SettingsRepository;

import app.security.ApiHashGenerator;

import session.SessionManager;

import tl.a0_2;

/**
 * Builds the authenticated client from four providers. The field names do not match their types,
 * so the types show what each one holds.
 */
public final class RetrofitClientFactory implements e9.c_2<a0_2> {
  private final la.a_2<SettingsRepository> clientProvider;

  private final la.a_2<SessionManager> gsonProvider;

  private final la.a_2<ApiHashGenerator> configProvider;

  private final la.a_2<AppInfoInterceptor> converterProvider;

  public RetrofitClientFactory(la.a_2<SettingsRepository> clientProvider,
      la.a_2<SessionManager> gsonProvider, la.a_2<ApiHashGenerator> configProvider,
      la.a_2<AppInfoInterceptor> converterProvider) {
    this.clientProvider = clientProvider;
    this.gsonProvider = gsonProvider;
    this.configProvider = configProvider;
    this.converterProvider = converterProvider;
  }

  @Override
  public a0_2 get() {
    // The values are passed by position, and the provider types fix the order: settings, session,
    // hash generator, interceptor.
    return provideRetrofit(clientProvider.get(), gsonProvider.get(), configProvider.get(), converterProvider.get());
  }

  public static RetrofitClientFactory create(la.a_2<SettingsRepository> clientProvider,
      la.a_2<SessionManager> gsonProvider, la.a_2<ApiHashGenerator> configProvider,
      la.a_2<AppInfoInterceptor> converterProvider) {
    return new RetrofitClientFactory(clientProvider, gsonProvider, configProvider, converterProvider);
  }

  public static a0_2 provideRetrofit(SettingsRepository client, SessionManager gson,
      ApiHashGenerator config, AppInfoInterceptor converter) {
    // If the module returns null, the call throws with this message instead of returning a null
    // client.
    return e9.g_2.c(NetworkModule.provideAuthenticatedClient(client, gson, config, converter), "Cannot return null from a non-@Nullable @Provides method");
  }
}
