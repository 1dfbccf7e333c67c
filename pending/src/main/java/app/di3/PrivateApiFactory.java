package app.di3;

import core.api.AccountRequestProvider;

import net.ixmedor.bitcoin.data.network.rest.RetrofitPrivateIxmeDorApi;

import tl.a0_2;

/**
 * Builds the private API from three providers, which are resolved again on each get().
 */
public final class PrivateApiFactory implements e9.c_2<RetrofitPrivateIxmeDorApi> {
  private final la.a_2<r6.f_2> apiProvider;

  private final la.a_2<a0_2> retrofitProvider;

  private final la.a_2<AccountRequestProvider> converterProvider;

  public PrivateApiFactory(la.a_2<r6.f_2> apiProvider,
      la.a_2<a0_2> retrofitProvider,
      la.a_2<AccountRequestProvider> converterProvider) {
    this.apiProvider = apiProvider;
    this.retrofitProvider = retrofitProvider;
    this.converterProvider = converterProvider;
  }

  @Override
  public RetrofitPrivateIxmeDorApi get() {
    // The order of the provider values must match the module method's parameter order.
    return providePrivateApi(apiProvider.get(), retrofitProvider.get(), converterProvider.get());
  }

  public static PrivateApiFactory create(la.a_2<r6.f_2> apiProvider,
      la.a_2<a0_2> retrofitProvider,
      la.a_2<AccountRequestProvider> converterProvider) {
    return new PrivateApiFactory(apiProvider, retrofitProvider, converterProvider);
  }

  public static RetrofitPrivateIxmeDorApi providePrivateApi(r6.f_2 api, a0_2 retrofit,
      AccountRequestProvider converter) {
    // A null result is turned into an exception here, so get() never returns null.
    return e9.g_2.c(NetworkModule.providePrivateApi(api, retrofit, converter), "Cannot return null from a non-@Nullable @Provides method");
  }
}
