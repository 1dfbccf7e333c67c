package app.websocket.model

import com.google.gson.JsonObject as l_2
import com.google.gson.annotations.SerializedName as c_2

/**
 * Filled in by deserialisation; topic names the subscription this push belongs to.
 */
class PushMessage protected constructor() : Message() {
	@c_2("topic")
	val topic: String? = null
	@c_2("timestamp")
	private val timestamp: Long = 0
	@c_2("seqNo")
	private val seqNo: Long = 0
	@c_2("message")
	val message: l_2? = null
}
