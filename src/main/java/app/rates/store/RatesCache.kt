/*
 * Holds shared ticker list streams, a Flowable and a Single, and both are null until some caller
 * assigns them.
 */
package app.rates.store

import app.market.ui.TickerItem
import io.reactivex.Flowable
import io.reactivex.Single

class RatesCache {
    var cachedObservable: Flowable<List<TickerItem>>? = null
    var cachedSingle: Single<List<TickerItem>>? = null
}
