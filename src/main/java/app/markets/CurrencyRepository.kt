package app.markets

import io.reactivex.Maybe
import io.reactivex.Single
import ui.Balance

interface CurrencyRepository {
    fun getCurrency(code: String): Maybe<Balance>
    /**
     * Returns a Single, so each subscription can load again.
     */
    fun getAllCurrencies(): Single<List<Balance>>
}
