package app.di3;

import core.api.AccountRequestProvider;

import net.ixmedor.bitcoin.data.network.rest.RetrofitPublicIxmeDorApi;

import tl.a0_2;

/**
 * Builds the public API from three providers, which are resolved again on each get().
 */
public final class PublicApiFactory implements e9.c_2<RetrofitPublicIxmeDorApi> {
  private final la.a_2<r6.f_2> apiProvider;

  private final la.a_2<a0_2> retrofitProvider;

  private final la.a_2<AccountRequestProvider> converterProvider;

  public PublicApiFactory(la.a_2<r6.f_2> apiProvider,
      la.a_2<a0_2> retrofitProvider,
      la.a_2<AccountRequestProvider> converterProvider) {
    this.apiProvider = apiProvider;
    this.retrofitProvider = retrofitProvider;
    this.converterProvider = converterProvider;
  }

  @Override
  public RetrofitPublicIxmeDorApi get() {
    // The provider values are passed in the same order as the module method's parameters.
    return providePublicApi(apiProvider.get(), retrofitProvider.get(), converterProvider.get());
  }

  public static PublicApiFactory create(la.a_2<r6.f_2> apiProvider,
      la.a_2<a0_2> retrofitProvider,
      la.a_2<AccountRequestProvider> converterProvider) {
    return new PublicApiFactory(apiProvider, retrofitProvider, converterProvider);
  }

  public static RetrofitPublicIxmeDorApi providePublicApi(r6.f_2 api, a0_2 retrofit,
      AccountRequestProvider converter) {
    // A null result from the module raises an error here instead of being returned.
    return e9.g_2.c(NetworkModule.providePublicApi(api, retrofit, converter), "Cannot return null from a non-@Nullable @Provides method");
  }
}
