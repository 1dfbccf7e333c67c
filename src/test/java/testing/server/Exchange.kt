/*
 * Starts one server per JVM on first access; Kotlin's default lazy is synchronized, so concurrent
 * first accesses still start only one.
 */
package testing.server

import stubs.server.ExchangeServer

/**
 * The one stand-in server of a test run, started on first use; "exchange.local" points the app's clients at it.
 * Loaded outside Robolectric's sandbox (see AppTestRunner), so the app and the tests share it.
 */
object Exchange {
    @JvmStatic
    val server: ExchangeServer by lazy {
        ExchangeServer().also { System.setProperty("exchange.local", "127.0.0.1:" + it.start()) }
    }
}
