/*
 * Declares favourite-market storage saved as a whole Set, with a nullable per-market lookup.
 */
package app.markets

import app.ixmedor.model.Market

interface FavoritesRepository {
    val favorites: Set<Market>
    fun getMarket(market: String): Market?
    fun saveFavorites(favoritesList: Set<Market>)
}
