/*
 * Response message filled by Gson; statusCode is private, so callers read only requestId and body.
 */
package app.websocket.model

import com.google.gson.JsonObject
import com.google.gson.annotations.SerializedName

class ResponseMessage protected constructor() : Message() {
	@SerializedName("requestId")
	val requestId: String? = null
	@SerializedName("statusCode")
	private val statusCode = 0
	@SerializedName("body")
	val body: JsonObject? = null
}
