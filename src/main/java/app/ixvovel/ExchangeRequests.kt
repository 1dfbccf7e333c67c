/*
 * Builds the subscription requests sent over the websocket connection. Public market requests
 * (order book, stats, ticker, transactions) are returned directly as SubscriptionRequest values.
 * Private requests first wait for AuthHeaders.getHeaderMap to emit a header map. A matching
 * private builder then copies the API-Key, API-Hash and Request-Timestamp values into a
 * PrivateSubscriptionRequest. Requests tied to a currency pair append currencyPair.dashSymbol
 * unchanged to the path.
 */
package app.ixvovel

import app.market.ui.CurrencyPair
import app.api.AuthHeaders
import io.reactivex.Single
import api.model.PrivateSubscriptionRequest
import api.model.SubscriptionRequest
import app.storage.ApiKeys

object ExchangeRequests {
    /**
     * The three positional arguments after the named module and path are read by exact key. A
     * missing key makes `!!` throw a NullPointerException; because every builder runs inside
     * `map`, that reaches callers as an error of the returned Single rather than as a thrown
     * exception.
     */
    private fun buildUpdateFunds(headers: HashMap<String, String>): PrivateSubscriptionRequest {
        return PrivateSubscriptionRequest(
            module = "balances",
            path = "/balance/IXMEDOR/updateFunds", headers["API-Key"]!!,
            headers["API-Hash"]!!,
            headers["Request-Timestamp"]!!
        )
    }

    private fun buildCreateBalance(headers: HashMap<String, String>): PrivateSubscriptionRequest {
        return PrivateSubscriptionRequest(
            module = "balances",
            path = "/balance/IXMEDOR/createBalance",
            headers["API-Key"]!!,
            headers["API-Hash"]!!,
            headers["Request-Timestamp"]!!
        )
    }

    /**
     * The pair goes into the path, so each pair is a separate subscription under "/offers/".
     * buildOffers below uses the bare "/offers" path with no pair.
     */
    private fun buildCreateOffer(
        currencyPair: CurrencyPair,
        headers: HashMap<String, String>
    ): PrivateSubscriptionRequest {
        return PrivateSubscriptionRequest(
            module = "trading",
            path = "/offers/${currencyPair.dashSymbol}",
            headers["API-Key"]!!,
            headers["API-Hash"]!!,
            headers["Request-Timestamp"]!!
        )
    }

    private fun buildOffers(headers: HashMap<String, String>): PrivateSubscriptionRequest {
        return PrivateSubscriptionRequest(
            "trading",
            "/offers",
            headers["API-Key"]!!,
            headers["API-Hash"]!!,
            headers["Request-Timestamp"]!!
        )
    }

    /**
     * Same trading module and header handling as buildOffers; only the "/stop" path prefix
     * differs.
     */
    private fun buildStopOffers(headers: HashMap<String, String>): PrivateSubscriptionRequest {
        return PrivateSubscriptionRequest(
            "trading",
            "/stop/offers",
            headers["API-Key"]!!,
            headers["API-Hash"]!!,
            headers["Request-Timestamp"]!!
        )
    }

    private fun buildStopOffer(
        currencyPair: CurrencyPair,
        headers: HashMap<String, String>
    ): PrivateSubscriptionRequest {
        return PrivateSubscriptionRequest(
            "trading",
            "/stop/offers/${currencyPair.dashSymbol}",
            headers["API-Key"]!!,
            headers["API-Hash"]!!,
            headers["Request-Timestamp"]!!
        )
    }

    /**
     * Private counterpart of transactionsRequest: it adds the "/history" prefix and auth headers
     * to the same pair-specific path.
     */
    private fun buildTransactionHistory(
        currencyPair: CurrencyPair,
        headers: HashMap<String, String>
    ): PrivateSubscriptionRequest {
        return PrivateSubscriptionRequest(
            "trading",
            "/history/transactions/${currencyPair.dashSymbol}",
            headers["API-Key"]!!,
            headers["API-Hash"]!!,
            headers["Request-Timestamp"]!!
        )
    }

    /**
     * Nothing is built until the returned Single is subscribed and the header map emits. apiKeys
     * is passed through unchanged, so its null handling is decided inside AuthHeaders.
     */
    fun updateFundsRequest(apiKeys: ApiKeys?): Single<PrivateSubscriptionRequest> {
        return AuthHeaders.getHeaderMap(apiKeys).map {
            buildUpdateFunds(it)
        }
    }

    fun balancesCreateRequest(apiKeys: ApiKeys?): Single<PrivateSubscriptionRequest> {
        return AuthHeaders.getHeaderMap(apiKeys).map {
            buildCreateBalance(it)
        }
    }

    /**
     * Each private request method wraps its builder in the same getHeaderMap().map pattern. The
     * only variation is whether a currency pair is passed along.
     */
    fun createOfferRequest(
        apiKeys: ApiKeys?,
        currencyPair: CurrencyPair
    ): Single<PrivateSubscriptionRequest> {
        return AuthHeaders.getHeaderMap(apiKeys).map {
            buildCreateOffer(currencyPair, it)
        }
    }

    fun offersRequest(apiKeys: ApiKeys?): Single<PrivateSubscriptionRequest> {
        return AuthHeaders.getHeaderMap(apiKeys).map {
            buildOffers(it)
        }
    }

    /**
     * Needs no keys or headers, so it returns a ready request immediately instead of a Single.
     */
    fun orderBookRequest(currencyPair: CurrencyPair): SubscriptionRequest {
        return SubscriptionRequest(
            module = "trading",
            path = "/orderbook/${currencyPair.dashSymbol}"
        )
    }

    /**
     * Pair-independent public request; tickerRequest below follows the same shape.
     */
    fun statsRequest(): SubscriptionRequest {
        return SubscriptionRequest(
            module = "trading",
            path = "/stats"
        )
    }

    fun stopOffersRequest(apiKeys: ApiKeys?): Single<PrivateSubscriptionRequest> {
        return AuthHeaders.getHeaderMap(apiKeys).map {
            buildStopOffers(it)
        }
    }

    fun stopOfferRequest(
        apiKeys: ApiKeys?,
        currencyPair: CurrencyPair
    ): Single<PrivateSubscriptionRequest> {
        return AuthHeaders.getHeaderMap(apiKeys).map {
            buildStopOffer(currencyPair, it)
        }
    }

    fun tickerRequest(): SubscriptionRequest {
        return SubscriptionRequest(
            module = "trading",
            path = "/ticker"
        )
    }

    fun tickerPairRequest(currencyPair: CurrencyPair): SubscriptionRequest {
        return SubscriptionRequest(
            module = "trading",
            path = "/ticker/${currencyPair.dashSymbol}"
        )
    }

    fun transactionHistoryRequest(
        apiKeys: ApiKeys?,
        currencyPair: CurrencyPair
    ): Single<PrivateSubscriptionRequest> {
        return AuthHeaders.getHeaderMap(apiKeys).map {
            buildTransactionHistory(currencyPair, it)
        }
    }

    fun transactionsRequest(currencyPair: CurrencyPair): SubscriptionRequest {
        return SubscriptionRequest(
            module = "trading",
            path = "/transactions/${currencyPair.dashSymbol}"
        )
    }

    /**
     * Shares the balances module and header handling with buildUpdateFunds and buildCreateBalance;
     * only the final path segment differs.
     */
    private fun buildRenameBalance(headers: HashMap<String, String>): PrivateSubscriptionRequest {
        return PrivateSubscriptionRequest(
            module = "balances",
            path = "/balance/IXMEDOR/renameBalance",
            headers["API-Key"]!!,
            headers["API-Hash"]!!,
            headers["Request-Timestamp"]!!
        )
    }

    fun renameBalanceRequest(apiKeys: ApiKeys?): Single<PrivateSubscriptionRequest> {
        return AuthHeaders.getHeaderMap(apiKeys).map {
            buildRenameBalance(it)
        }
    }

}
