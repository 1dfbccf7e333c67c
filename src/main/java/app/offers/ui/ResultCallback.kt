/*
 * Receives a string result together with the currency pair it belongs to.
 */
package app.offers.ui

import app.market.ui.CurrencyPair

interface ResultCallback {
	fun onResult(arg: String, pair: CurrencyPair)
}
