/*
 * Unsigned topic; as a data class its equality covers module, path and _action, while action and
 * key derive from them.
 */
package app.websocket.model

import java.util.Locale
import com.google.gson.annotations.SerializedName

data class PublicTopic(
	@SerializedName("module")
	override val module: String,
	@SerializedName("path")
	override val path: String,
	@Transient
	val _action: Action,
) : Topic() {
	@SerializedName("action")
	private val action: String = _action.code
	override val key: String = "$module$path".lowercase(Locale.getDefault())
}
