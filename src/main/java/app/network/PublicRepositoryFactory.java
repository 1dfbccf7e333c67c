/*
 * Builds a TickerRemoteDataSource by resolving a RetrofitPublicIxmeDorApi, a TickerMapper and an
 * AccountRequestProvider and passing them to its constructor. There is no module method and no
 * null check, and create() only wraps the constructor.
 */
package app.network;

import app.service.TickerMapper;

import core.api.AccountRequestProvider;

import dagger.internal.Factory;

import javax.inject.Provider;

import net.ixmedor.bitcoin.data.network.rest.RetrofitPublicIxmeDorApi;

public final class PublicRepositoryFactory implements Factory<TickerRemoteDataSource> {
  private final Provider<RetrofitPublicIxmeDorApi> publicApiProvider;

  private final Provider<TickerMapper> tickerMapperProvider;

  private final Provider<AccountRequestProvider> accountRequestProviderProvider;

  public PublicRepositoryFactory(
      Provider<RetrofitPublicIxmeDorApi> publicApiProvider,
      Provider<TickerMapper> tickerMapperProvider,
      Provider<AccountRequestProvider> accountRequestProviderProvider) {
    this.publicApiProvider = publicApiProvider;
    this.tickerMapperProvider = tickerMapperProvider;
    this.accountRequestProviderProvider = accountRequestProviderProvider;
  }

  /**
   * The three Providers are resolved in constructor order on each call, so every get() returns a
   * new data source.
   */
  @Override
  public TickerRemoteDataSource get() {
    return new TickerRemoteDataSource(
        publicApiProvider.get(), tickerMapperProvider.get(), accountRequestProviderProvider.get());
  }

  public static PublicRepositoryFactory create(
      Provider<RetrofitPublicIxmeDorApi> publicApiProvider,
      Provider<TickerMapper> tickerMapperProvider,
      Provider<AccountRequestProvider> accountRequestProviderProvider) {
    return new PublicRepositoryFactory(publicApiProvider, tickerMapperProvider, accountRequestProviderProvider);
  }
}
