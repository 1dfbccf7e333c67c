/*
 * Builds the RetrofitPrivateIxmeDorApi that Dagger injects, from a Gson, an OkHttpClient and an
 * AccountRequestProvider held as providers. Each get call resolves all three providers and
 * delegates to NetworkModule.providePrivateApi through the static providePrivateApi; create only
 * wraps the constructor.
 */
package app.di3;

import core.api.AccountRequestProvider;

import net.ixmedor.bitcoin.data.network.rest.RetrofitPrivateIxmeDorApi;

import okhttp3.OkHttpClient;

public final class PrivateApiFactory implements dagger.internal.Factory<RetrofitPrivateIxmeDorApi> {
  private final javax.inject.Provider<com.google.gson.Gson> apiProvider;

  private final javax.inject.Provider<OkHttpClient> retrofitProvider;

  private final javax.inject.Provider<AccountRequestProvider> converterProvider;

  public PrivateApiFactory(javax.inject.Provider<com.google.gson.Gson> apiProvider,
      javax.inject.Provider<OkHttpClient> retrofitProvider,
      javax.inject.Provider<AccountRequestProvider> converterProvider) {
    this.apiProvider = apiProvider;
    this.retrofitProvider = retrofitProvider;
    this.converterProvider = converterProvider;
  }

  @Override
  public RetrofitPrivateIxmeDorApi get() {
    // Nothing is cached: every call re-reads the providers, so whether the result is fresh or
    // shared depends on them and on NetworkModule.
    return providePrivateApi(apiProvider.get(), retrofitProvider.get(), converterProvider.get());
  }

  public static PrivateApiFactory create(javax.inject.Provider<com.google.gson.Gson> apiProvider,
      javax.inject.Provider<OkHttpClient> retrofitProvider,
      javax.inject.Provider<AccountRequestProvider> converterProvider) {
    return new PrivateApiFactory(apiProvider, retrofitProvider, converterProvider);
  }

  public static RetrofitPrivateIxmeDorApi providePrivateApi(com.google.gson.Gson api, OkHttpClient retrofit,
      AccountRequestProvider converter) {
    // A null from the module fails here with a NullPointerException rather than being injected.
    return dagger.internal.Preconditions.checkNotNull(NetworkModule.providePrivateApi(api, retrofit, converter), "Cannot return null from a non-@Nullable @Provides method");
  }
}
