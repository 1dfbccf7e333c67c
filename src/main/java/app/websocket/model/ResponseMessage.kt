package app.websocket.model

import com.google.gson.JsonObject as l_2
import com.google.gson.annotations.SerializedName as c_2

/**
 * Filled in by deserialisation; requestId links this reply to the request that was sent.
 */
class ResponseMessage protected constructor() : Message() {
	@c_2("requestId")
	val requestId: String? = null
	@c_2("statusCode")
	private val statusCode = 0
	@c_2("body")
	val body: l_2? = null
}
