/*
 * Bundles four collaborators as private constructor properties: a topic factory, WebSocket
 * operations, the public REST API and a response parser; the class has no body or methods.
 */
package app.balance3

import app.util.ApiResponseParser
import app.websocket.WebSocketOperations
import app.websocket.WebSocketTopicFactory
import net.ixmedor.bitcoin.data.network.rest.RetrofitPublicIxmeDorApi

class PublicBalancesApi(
    private val webSocketTopicFactory: WebSocketTopicFactory,
    private val webSocketOperations: WebSocketOperations,
    private val retrofitPublicIxmeDorApi: RetrofitPublicIxmeDorApi,
    private val apiResponseFactory: ApiResponseParser
)
