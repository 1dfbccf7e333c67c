package app.markets

import io.reactivex.Flowable
import io.reactivex.Single
import ui.Balance

interface CurrencyRepository {
    fun getCurrency(code: String): Flowable<Balance>
    /**
     * A property, yet it returns a Single, so each subscription can load again.
     */
    val allCurrencies: Single<List<Balance>>
}
