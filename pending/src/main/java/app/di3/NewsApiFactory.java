package app.di3;

import core.api.AccountRequestProvider;

import net.ixmedor.bitcoin.data.network.rest.NewsApi;

import tl.a0_2;

/**
 * Resolves its three providers on each get() and passes them to the module method.
 */
public final class NewsApiFactory implements e9.c_2<NewsApi> {
  private final la.a_2<r6.f_2> apiProvider;

  private final la.a_2<a0_2> retrofitProvider;

  private final la.a_2<AccountRequestProvider> converterProvider;

  public NewsApiFactory(la.a_2<r6.f_2> apiProvider,
      la.a_2<a0_2> retrofitProvider,
      la.a_2<AccountRequestProvider> converterProvider) {
    this.apiProvider = apiProvider;
    this.retrofitProvider = retrofitProvider;
    this.converterProvider = converterProvider;
  }

  @Override
  public NewsApi get() {
    // Each provider is asked for a value on every call; this class caches nothing.
    return provideNewsApi(apiProvider.get(), retrofitProvider.get(), converterProvider.get());
  }

  public static NewsApiFactory create(la.a_2<r6.f_2> apiProvider,
      la.a_2<a0_2> retrofitProvider,
      la.a_2<AccountRequestProvider> converterProvider) {
    return new NewsApiFactory(apiProvider, retrofitProvider, converterProvider);
  }

  public static NewsApi provideNewsApi(r6.f_2 api, a0_2 retrofit,
      AccountRequestProvider converter) {
    // A null result from the module raises an error here instead of being returned.
    return e9.g_2.c(NetworkModule.provideNewsApi(api, retrofit, converter), "Cannot return null from a non-@Nullable @Provides method");
  }
}
