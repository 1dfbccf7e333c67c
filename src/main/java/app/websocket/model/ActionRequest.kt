/*
 * A Message whose action, module and path are private and reached only through Gson serialization.
 */
package app.websocket.model

import com.google.gson.annotations.SerializedName

class ActionRequest protected constructor() : Message() {
	@SerializedName("action")
	private var _action: Action? = null
	@SerializedName("module")
	private var module: String? = null
	@SerializedName("path")
	private var path: String? = null
}
