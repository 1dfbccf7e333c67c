/*
 * A topic that also carries a hash signature, public key and request timestamp. Gson skips the
 * transient _action and writes its string code as action instead, and key joins module and path
 * lowercased in the default locale, e.g. "Trade" and "/Orders" give "trade/orders".
 */
package app.websocket.model

import java.util.Locale
import com.google.gson.annotations.SerializedName

class PrivateTopic(
	@SerializedName("module")
	override val module: String,
	@SerializedName("path")
	override val path: String,
	@Transient
	val _action: Action,
	@SerializedName("hashSignature")
	val hashSignature: String,
	@SerializedName("publicKey")
	val publicKey: String,
	@SerializedName("requestTimestamp")
	val requestTimestamp: Long,
) : Topic() {

	@SerializedName("action")
	private val action: String = _action.code
	override val key: String = "$module$path".lowercase(Locale.getDefault())

	/**
	 * Equality and hashCode use only module, path and _action, so topics differing only in
	 * signature, public key or timestamp are equal.
	 */
	override fun equals(other: Any?): Boolean {
		if (this === other) return true
		if (javaClass != other?.javaClass) return false

		other as PrivateTopic

		if (module != other.module) return false
		if (path != other.path) return false
		if (_action != other._action) return false

		return true
	}

	override fun hashCode(): Int {
		var result = module.hashCode()
		result = 31 * result + path.hashCode()
		result = 31 * result + _action.hashCode()
		return result
	}

	override fun toString(): String {
		return "PrivateTopic(module=$module, path=$path, _action=$_action, hashSignature=$hashSignature, publicKey=$publicKey, requestTimestamp=$requestTimestamp)"
	}
}
