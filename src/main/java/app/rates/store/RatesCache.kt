package app.rates.store

import app.market.ui.TickerItem
import io.reactivex.Flowable as h_2
import io.reactivex.Single as v_2

/**
 * Holds the shared ticker streams; both fields start as null until they are assigned.
 */
class RatesCache {
    var cachedObservable: h_2<List<TickerItem>>? = null
    var cachedSingle: v_2<List<TickerItem>>? = null
}
