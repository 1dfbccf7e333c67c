/*
 * Declares storage for market codes, which are read back together as one asynchronous list.
 */
package app.storage2

import app.news.model.MarketCode
import io.reactivex.Single

interface ItemStore {

    fun add(marketCode: MarketCode)

    fun remove(marketCode: MarketCode)

    fun getAll(): Single<List<MarketCode>>

    fun clear()
}
