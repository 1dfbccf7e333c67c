/*
 * Assembles a PublicBalancesApi from a web socket topic factory, web socket operations, the public
 * REST API type and an ApiResponseParser. The constructor and create only store the four
 * providers. get resolves them in that order and constructs a new PublicBalancesApi each time.
 */
package app.balance3;

import app.util.ApiResponseParser;
import app.websocket.WebSocketOperations;
import app.websocket.WebSocketTopicFactory;

import dagger.internal.Factory;

import javax.inject.Provider;

import net.ixmedor.bitcoin.data.network.rest.RetrofitPublicIxmeDorApi;

public final class PublicRepositoryProvider implements Factory<PublicBalancesApi> {
  private final Provider<WebSocketTopicFactory> webSocketTopicFactoryProvider;

  private final Provider<WebSocketOperations> webSocketOperationsProvider;

  /**
   * Supplies the public REST client, the third constructor argument.
   */
  private final Provider<RetrofitPublicIxmeDorApi> ixmeDorApiOkHttpProvider;

  /**
   * Supplies the parser passed last to PublicBalancesApi.
   */
  private final Provider<ApiResponseParser> apiResponseParserProvider;

  public PublicRepositoryProvider(Provider<WebSocketTopicFactory> webSocketTopicFactoryProvider,
      Provider<WebSocketOperations> webSocketOperationsProvider,
      Provider<RetrofitPublicIxmeDorApi> ixmeDorApiOkHttpProvider,
      Provider<ApiResponseParser> apiResponseParserProvider) {
    this.webSocketTopicFactoryProvider = webSocketTopicFactoryProvider;
    this.webSocketOperationsProvider = webSocketOperationsProvider;
    this.ixmeDorApiOkHttpProvider = ixmeDorApiOkHttpProvider;
    this.apiResponseParserProvider = apiResponseParserProvider;
  }

  public static PublicRepositoryProvider create(
      Provider<WebSocketTopicFactory> webSocketTopicFactoryProvider,
      Provider<WebSocketOperations> webSocketOperationsProvider,
      Provider<RetrofitPublicIxmeDorApi> ixmeDorApiOkHttpProvider,
      Provider<ApiResponseParser> apiResponseParserProvider) {
    return new PublicRepositoryProvider(webSocketTopicFactoryProvider, webSocketOperationsProvider, ixmeDorApiOkHttpProvider, apiResponseParserProvider);
  }

  @Override
  public PublicBalancesApi get() {
    // The PublicMarketsRepository factory in this package takes a Provider of PublicBalancesApi
    // first, so its get call leads here. Each call returns a separate PublicBalancesApi object.
    return new PublicBalancesApi(webSocketTopicFactoryProvider.get(), webSocketOperationsProvider.get(), ixmeDorApiOkHttpProvider.get(), apiResponseParserProvider.get());
  }
}
