package app.balance3

import logging.Logger
import app.util.ApiResponseParser
import app.websocket.WebSocketOperations
import app.websocket.WebSocketTopicFactory
import io.reactivex.Single
import net.ixmedor.bitcoin.data.model.response.BalanceResponse
import net.ixmedor.bitcoin.data.model.response.IxmedorApiResponse
import net.ixmedor.bitcoin.data.network.rest.RetrofitPrivateIxmeDorApi

class PrivateBalancesApi(
    private val webSocketTopicFactory: WebSocketTopicFactory,
    private val webSocketOperations: WebSocketOperations,
    private val retrofitPrivateIxmeDorApi: RetrofitPrivateIxmeDorApi,
    private val apiResponseFactory: ApiResponseParser,
) {

    // Asks over the WebSocket first and falls back to the REST call when that fails
    fun fetchBalances(): Single<IxmedorApiResponse<BalanceResponse>> {
        // The proxy topic pairs the "balances" name with the "IXMEDOR/balance" path for the
        // snapshot request.
        return webSocketOperations
            .requestSnapshot(
                webSocketTopicFactory
                    .createProxyTopic(
                        "balances",
                        "IXMEDOR/balance"
                    )
            )
            .map { apiResponseFactory.parseSnapshot(it, BalanceResponse::class.java) }
            .onErrorResumeNext(retrofitPrivateIxmeDorApi.balances())
            .doOnError { Logger.error(it, "Error while fetching balances data") }
            .onErrorReturn { IxmedorApiResponse.Error.Undefined(it) }
    }
}
