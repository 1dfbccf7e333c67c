/*
 * Assembles a PrivateBalancesApi from a web socket topic factory, web socket operations, the
 * private REST API type and an ApiResponseParser. The constructor and create only store the four
 * providers. get resolves them in that order and constructs a new PrivateBalancesApi each time.
 */
package app.balance3;

import app.util.ApiResponseParser;
import app.websocket.WebSocketOperations;
import app.websocket.WebSocketTopicFactory;

import dagger.internal.Factory;

import javax.inject.Provider;

import net.ixmedor.bitcoin.data.network.rest.RetrofitPrivateIxmeDorApi;

public final class PrivateRepositoryProvider implements Factory<PrivateBalancesApi> {
  private final Provider<WebSocketTopicFactory> webSocketTopicFactoryProvider;

  private final Provider<WebSocketOperations> webSocketOperationsProvider;

  /**
   * Supplies the private REST client, the third constructor argument.
   */
  private final Provider<RetrofitPrivateIxmeDorApi> ixmeDorApiOkHttpProvider;

  /**
   * Supplies the parser passed last to PrivateBalancesApi.
   */
  private final Provider<ApiResponseParser> apiResponseParserProvider;

  public PrivateRepositoryProvider(Provider<WebSocketTopicFactory> webSocketTopicFactoryProvider,
      Provider<WebSocketOperations> webSocketOperationsProvider,
      Provider<RetrofitPrivateIxmeDorApi> ixmeDorApiOkHttpProvider,
      Provider<ApiResponseParser> apiResponseParserProvider) {
    this.webSocketTopicFactoryProvider = webSocketTopicFactoryProvider;
    this.webSocketOperationsProvider = webSocketOperationsProvider;
    this.ixmeDorApiOkHttpProvider = ixmeDorApiOkHttpProvider;
    this.apiResponseParserProvider = apiResponseParserProvider;
  }

  public static PrivateRepositoryProvider create(
      Provider<WebSocketTopicFactory> webSocketTopicFactoryProvider,
      Provider<WebSocketOperations> webSocketOperationsProvider,
      Provider<RetrofitPrivateIxmeDorApi> ixmeDorApiOkHttpProvider,
      Provider<ApiResponseParser> apiResponseParserProvider) {
    return new PrivateRepositoryProvider(webSocketTopicFactoryProvider, webSocketOperationsProvider, ixmeDorApiOkHttpProvider, apiResponseParserProvider);
  }

  @Override
  public PrivateBalancesApi get() {
    // The BalancesRepository factory in this package takes a Provider of PrivateBalancesApi first,
    // so its get call leads here. Each call returns a separate PrivateBalancesApi object.
    return new PrivateBalancesApi(webSocketTopicFactoryProvider.get(), webSocketOperationsProvider.get(), ixmeDorApiOkHttpProvider.get(), apiResponseParserProvider.get());
  }
}
