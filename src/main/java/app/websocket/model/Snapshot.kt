/*
 * A topic describing a snapshot request, carrying a query string, request and operation ids,
 * signature, public key and timestamp. As with the other topics, _action is transient and
 * serialized through its string code in action, and operationId is written under the name
 * "operation-id".
 */
package app.websocket.model

import com.google.gson.annotations.SerializedName

class Snapshot(
	@SerializedName("module")
	override val module: String,
	@SerializedName("path")
	override val path: String,
	@Transient
	val _action: Action,
	@SerializedName("queryString")
	val queryString: String?,
	@SerializedName("requestId")
	val requestId: String,
	@SerializedName("operation-id")
	val operationId: String,
	@SerializedName("hashSignature")
	val hashSignature: String,
	@SerializedName("publicKey")
	val publicKey: String,
	@SerializedName("requestTimestamp")
	val requestTimestamp: Long,
) : Topic() {

	@SerializedName("action")
	private val action: String = _action.code
	override val key: String = ""

	/**
	 * Equality and hashCode use module, path, _action and queryString only, so requests differing
	 * in ids, signature or timestamp compare equal; a null queryString hashes as 0.
	 */
	override fun equals(other: Any?): Boolean {
		if (this === other) return true
		if (javaClass != other?.javaClass) return false

		other as Snapshot

		if (module != other.module) return false
		if (path != other.path) return false
		if (_action != other._action) return false
		if (queryString != other.queryString) return false

		return true
	}

	override fun hashCode(): Int {
		var result = module.hashCode()
		result = 31 * result + path.hashCode()
		result = 31 * result + _action.hashCode()
		result = 31 * result + (queryString?.hashCode() ?: 0)
		return result
	}

	override fun toString(): String {
		return "Snapshot(module=$module, path=$path, _action=$_action, queryString=$queryString, requestId=$requestId, operationId=$operationId, hashSignature=$hashSignature, publicKey=$publicKey, requestTimestamp=$requestTimestamp)"
	}
}
