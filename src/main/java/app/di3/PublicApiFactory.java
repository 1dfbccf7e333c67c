/*
 * Supplies the RetrofitPublicIxmeDorApi binding to Dagger. get takes a Gson, an OkHttpClient and
 * an AccountRequestProvider from the three stored providers and passes them, in that order, to
 * NetworkModule.providePublicApi through the static providePublicApi. That static method can also
 * be called with objects that are already resolved.
 */
package app.di3;

import core.api.AccountRequestProvider;

import net.ixmedor.bitcoin.data.network.rest.RetrofitPublicIxmeDorApi;

import okhttp3.OkHttpClient;

public final class PublicApiFactory implements dagger.internal.Factory<RetrofitPublicIxmeDorApi> {
  private final javax.inject.Provider<com.google.gson.Gson> apiProvider;

  private final javax.inject.Provider<OkHttpClient> retrofitProvider;

  private final javax.inject.Provider<AccountRequestProvider> converterProvider;

  public PublicApiFactory(javax.inject.Provider<com.google.gson.Gson> apiProvider,
      javax.inject.Provider<OkHttpClient> retrofitProvider,
      javax.inject.Provider<AccountRequestProvider> converterProvider) {
    this.apiProvider = apiProvider;
    this.retrofitProvider = retrofitProvider;
    this.converterProvider = converterProvider;
  }

  @Override
  public RetrofitPublicIxmeDorApi get() {
    // The providers are resolved on each call; this factory holds only them, never a built api.
    return providePublicApi(apiProvider.get(), retrofitProvider.get(), converterProvider.get());
  }

  public static PublicApiFactory create(javax.inject.Provider<com.google.gson.Gson> apiProvider,
      javax.inject.Provider<OkHttpClient> retrofitProvider,
      javax.inject.Provider<AccountRequestProvider> converterProvider) {
    return new PublicApiFactory(apiProvider, retrofitProvider, converterProvider);
  }

  public static RetrofitPublicIxmeDorApi providePublicApi(com.google.gson.Gson api, OkHttpClient retrofit,
      AccountRequestProvider converter) {
    // checkNotNull rejects a null from the module with a NullPointerException carrying this
    // message.
    return dagger.internal.Preconditions.checkNotNull(NetworkModule.providePublicApi(api, retrofit, converter), "Cannot return null from a non-@Nullable @Provides method");
  }
}
