/*
 * Produces a NewsApi for Dagger from a Gson, an OkHttpClient and an AccountRequestProvider. get
 * resolves each of its three providers and passes the results to NetworkModule.provideNewsApi
 * through the static provideNewsApi. Callers that already hold the objects can use provideNewsApi
 * directly, and create is a static route to the constructor.
 */
package app.di3;

import core.api.AccountRequestProvider;

import net.ixmedor.bitcoin.data.network.rest.NewsApi;

import okhttp3.OkHttpClient;

public final class NewsApiFactory implements dagger.internal.Factory<NewsApi> {
  private final javax.inject.Provider<com.google.gson.Gson> apiProvider;

  private final javax.inject.Provider<OkHttpClient> retrofitProvider;

  private final javax.inject.Provider<AccountRequestProvider> converterProvider;

  public NewsApiFactory(javax.inject.Provider<com.google.gson.Gson> apiProvider,
      javax.inject.Provider<OkHttpClient> retrofitProvider,
      javax.inject.Provider<AccountRequestProvider> converterProvider) {
    this.apiProvider = apiProvider;
    this.retrofitProvider = retrofitProvider;
    this.converterProvider = converterProvider;
  }

  @Override
  public NewsApi get() {
    // All three providers are asked again on every get, in argument order, so nothing is cached
    // here.
    return provideNewsApi(apiProvider.get(), retrofitProvider.get(), converterProvider.get());
  }

  public static NewsApiFactory create(javax.inject.Provider<com.google.gson.Gson> apiProvider,
      javax.inject.Provider<OkHttpClient> retrofitProvider,
      javax.inject.Provider<AccountRequestProvider> converterProvider) {
    return new NewsApiFactory(apiProvider, retrofitProvider, converterProvider);
  }

  public static NewsApi provideNewsApi(com.google.gson.Gson api, OkHttpClient retrofit,
      AccountRequestProvider converter) {
    return dagger.internal.Preconditions.checkNotNull(NetworkModule.provideNewsApi(api, retrofit, converter), "Cannot return null from a non-@Nullable @Provides method");
  }
}
