/*
 * Pushed message filled by Gson; timestamp and seqNo are private with no accessor, so callers read
 * only topic and message.
 */
package app.websocket.model

import com.google.gson.JsonObject
import com.google.gson.annotations.SerializedName

class PushMessage protected constructor() : Message() {
	@SerializedName("topic")
	val topic: String? = null
	@SerializedName("timestamp")
	private val timestamp: Long = 0
	@SerializedName("seqNo")
	private val seqNo: Long = 0
	@SerializedName("message")
	val message: JsonObject? = null
}
