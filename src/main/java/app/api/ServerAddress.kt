/*
 * The property is read on every call, so setting or clearing it changes the next address built.
 */
package app.api

import java.net.URI

/**
 * The one setting that points every client of the app at a server on this machine, for runs and tests: the system
 * property "exchange.local" (host:port). Each of the code's addresses then goes to that server, under a path that
 * starts with its own host name (https://portal.example/x -> http://127.0.0.1:PORT/portal.example/x, and wss to ws).
 * Without the property the code's own addresses are used.
 */
object ServerAddress {

    @JvmStatic
    fun of(url: String): String {
        // The url is returned before parsing, so a malformed one throws URISyntaxException only
        // when the property is set.
        val local = System.getProperty("exchange.local") ?: return url
        val uri = URI(url)
        // Any other scheme, https included, becomes http; the original port and user info are
        // dropped.
        val scheme = if (uri.scheme == "wss" || uri.scheme == "ws") "ws" else "http"
        return "$scheme://$local/${uri.host}${uri.rawPath}" + (uri.rawQuery?.let { "?$it" } ?: "") + (uri.rawFragment?.let { "#$it" } ?: "")
    }
}
