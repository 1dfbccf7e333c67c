/*
 * Holds nullable RxJava sources for balances, one set from REST calls and one from WebSocket
 * streams. Callers assign and read them; nothing here subscribes or starts a request.
 */
package app.currency

import wallet.Balance
import wallet.BalanceDetails
import io.reactivex.Completable
import io.reactivex.Flowable
import io.reactivex.Single

class CurrencyDataSource {

    constructor()

    constructor(singleFromRestApi: Single<List<Balance>>) : this() {
        this.singleFromRestApi = singleFromRestApi
    }

    /**
     * REST API
     */

    var singleFromRestApi: Single<List<Balance>>? = null
        /**
         * Only the secondary constructor assigns this, so outside code can read it but not replace
         * it.
         */
        private set
    var currencySingleFromRestApi: Single<BalanceDetails>? = null

    /**
     * WebSocket API
     */
    var currencyWebSocketFlowable: Flowable<BalanceDetails>? = null

    var currencyListWebSocketFlowable: Flowable<List<Balance>>? = null

    var currencyUpdateCompletable: Completable? = null
}
