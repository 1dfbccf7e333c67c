/*
 * Wraps a single CurrencyPair in a holder whose reference cannot be reassigned.
 */
package pairs

import app.market.ui.CurrencyPair

class CurrencyPairHolder(val currencyPair: CurrencyPair)
