package app.storage2

import app.news.model.MarketCode
import io.reactivex.Single as v_2

interface ItemStore {

    fun add(marketCode: MarketCode)

    fun remove(marketCode: MarketCode)

    fun getAll(): v_2<List<MarketCode>>

    fun clear()
}
