package app.websocket.model

import java.util.Locale
import com.google.gson.annotations.SerializedName as c_2

data class PublicTopic(
	@c_2("module")
	override val module: String,
	@c_2("path")
	override val path: String,
	@Transient
	val _action: Action,
) : Topic() {
	/**
	 * Only the action code is serialised.
	 */
	@c_2("action")
	private val action: String = _action.code
	/**
	 * This key is built the same way as in PrivateTopic, so a public and a private topic with the
	 * same module and path get the same key.
	 */
	override val key: String = "$module$path".lowercase(Locale.getDefault())
}
