/*
 * Turns private websocket pushes into typed streams. Each observe method builds a
 * PRIVATE_SUBSCRIBE topic for a fixed module and path, subscribes through WebSocketOperations, and
 * parses each push's message text with Gson. Three streams yield Balance objects from the balances
 * module, and one yields exchange results from the cantor module.
 */
package app.websocket

import net.ixmedor.bitcoin.data.model.response.cantor.CantorExchangeResultResponse
import app.websocket.model.Action
import com.google.gson.Gson
import ui.Balance

class BalanceWebSocketService(
    private val webSocketOperations: WebSocketOperations,
    private val webSocketTopicFactory: WebSocketTopicFactory,
    private val gson: Gson
) {

    /**
     * Parsing is wrapped in runCatching and failures are filtered out, so a malformed push is
     * dropped instead of ending the stream, and getOrThrow only ever sees successes. Each call
     * creates a new topic with a fresh signature.
     */
    private fun subscribeBalanceTopic(path: String) =
        webSocketOperations.subscribe(webSocketTopicFactory.createTopic(BALANCES_MODULE, path, Action.PRIVATE_SUBSCRIBE))
            .map { message -> runCatching { gson.fromJson(message.message, Balance::class.java) } }
            .filter { result -> result.isSuccess }
            .map { result -> result.getOrThrow() }

    fun observeCreateBalance() = subscribeBalanceTopic(BALANCE_CREATE)

    fun observeRename() = subscribeBalanceTopic(BALANCE_RENAME)

    fun observeFundsUpdates() = subscribeBalanceTopic(BALANCE_FUNDS_UPDATED)

    fun observeExchangeStatus() =
        webSocketOperations.subscribe(webSocketTopicFactory.createTopic(CANTOR_MODULE, EXCHANGES_STATUS_PATH, Action.PRIVATE_SUBSCRIBE))
            .map { message -> runCatching { gson.fromJson(message.message, CantorExchangeResultResponse::class.java) } }
            .filter { result -> result.isSuccess }
            .map { result -> result.getOrThrow() }

    companion object {
        private const val BALANCES_MODULE = "balances"
        private const val BALANCE_CREATE = "/balance/IXMEDOR/createBalance"
        private const val BALANCE_RENAME = "/balance/IXMEDOR/renameBalance"
        private const val BALANCE_FUNDS_UPDATED = "/balance/IXMEDOR/updateFunds"

        private const val CANTOR_MODULE = "cantor_service"
        private const val EXCHANGES_STATUS_PATH = "/exchanges/status"
    }
}
