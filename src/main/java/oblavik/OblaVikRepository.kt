/*
 * Declares favorites storage as Rx types: three completables for writing and clearing, one single
 * for reading favorites.
 */
package oblavik

import io.reactivex.Completable
import io.reactivex.Single
import app.market.ui.TickerItem
import pairs.CurrencyPairHolder

interface OblaVikRepository {
    fun clearAll(): Completable
    fun addFavorite(market: TickerItem): Completable
    fun removeFavorite(market: TickerItem): Completable
    fun getFavorites(): Single<List<CurrencyPairHolder>>
}
