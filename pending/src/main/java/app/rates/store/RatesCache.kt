package app.rates.store

import app.market.ui.TickerItem
import io.reactivex.h_2
import io.reactivex.v_2

/**
 * Holds the shared ticker streams; both fields start as null until they are assigned.
 */
class RatesCache {
    var cachedObservable: h_2<List<TickerItem>>? = null
    var cachedSingle: v_2<List<TickerItem>>? = null
}
