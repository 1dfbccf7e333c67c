package app.websocket.model

import com.google.gson.annotations.SerializedName as c_2

/**
 * Built only by deserialisation through the protected constructor; the fields are set from the
 * action, module and path keys.
 */
class ActionRequest protected constructor() : Message() {
	@c_2("action")
	private var _action: Action? = null
	@c_2("module")
	private var module: String? = null
	@c_2("path")
	private var path: String? = null
}
