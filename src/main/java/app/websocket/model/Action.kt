/*
 * Lists websocket actions with their wire codes; fromCode looks a code up in a map built once from
 * all values, returning null when unknown.
 */
package app.websocket.model

enum class Action(val code: String) {
	PUBLIC_SUBSCRIBE("subscribe-public"),
	PRIVATE_SUBSCRIBE("subscribe-private"),
	UNSUBSCRIBE("unsubscribe"),
	PROXY("proxy"),
	SNAPSHOT("proxy-response"),
	PUBLIC_CONFIRM("subscribe-public-confirm"),
	PRIVATE_CONFIRM("subscribe-private-confirm"),
	PUSH("push");

	companion object {
		private val codes = values().associateBy(Action::code)
		fun fromCode(code: String) = codes[code]
	}
}
