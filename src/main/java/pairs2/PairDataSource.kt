/*
 * Looks up a market by its symbol string.
 */
package pairs2

import app.ixmedor.model.Market

interface PairDataSource {
    fun getPair(symbol: String): Market
}
