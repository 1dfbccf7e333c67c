/*
 * Loads exchange data into the shared CantorExchangeState. refreshCantorRates clears that state,
 * asks OfferApi whether the feature is enabled, and records user membership and requirements. It
 * then loads enabled markets and all balances into the state. The other public methods forward one
 * request to OfferApi and deliver on the main scheduler. cantorFlow is written only by
 * refreshCantorRates and its helpers.
 */
package app.interactor

import app.cantor.exchange.CantorExchangeResult
import app.cantor.exchange.CantorExchangeState
import app.cantor.exchange.CantorMarket
import app.cantor.exchange.CantorRequirement
import app.cantor.exchange.EnabledState
import app.cantor.exchange.ExchangeDetails
import app.cantor.exchange.CantorJoinStatus as RegulationStatus
import app.exchange.api.OfferApi
import io.reactivex.Completable
import io.reactivex.Single
import io.reactivex.functions.BiFunction
import java.math.BigDecimal
import net.ixmedor.bitcoin.domain.model.cantor.CantorNotAvailableError
import net.ixmedor.bitcoin.domain.model.cantor.InitialDataFetchError
import app.markets.CacheStore
import app.markets.CurrencyRepository
import core.api.AccountRequestProvider as SchedulersProvider
import ui.Balance
import app.repository2.CantorRepository
import app.auth2.AuthorizationMethod
import app.auth2.UserDetails

internal class CantorInteractor(private val cantorDataSource: OfferApi,
                                private val balancesRepository: CurrencyRepository,
                                private val userInfoRepository: CacheStore,
                                private val cantorFlow: CantorExchangeState,
                                private val schedulersProvider: SchedulersProvider) : CantorRepository {
    /**
     * Forwards all four arguments unchanged to searchOffers.
     */
    override fun createCantorTransaction(sourceBalance: Balance,
                                      targetBalance: Balance,
                                      amount: BigDecimal,
                                      rate: BigDecimal): Single<CantorExchangeResult> {
        return cantorDataSource.searchOffers(sourceBalance, targetBalance, amount, rate)
                .observeOn(schedulersProvider.main)
    }

    /**
     * Completes or fails exactly as cancelAllOffers does.
     */
    override fun checkCantorAvailability(): Completable {
        return cantorDataSource.cancelAllOffers()
                .observeOn(schedulersProvider.main)
    }

    override fun getCantorRate(sourceCurrencyCode: String,
                               targetCurrencyCode: String,
                               amount: BigDecimal): Single<ExchangeDetails> {
        return cantorDataSource.getExchangeRate(sourceCurrencyCode, targetCurrencyCode, amount)
                .observeOn(schedulersProvider.main)
    }

    override fun refreshCantorRates(): Completable {
        // reset runs when this method is called, not on subscription. State therefore clears even
        // if the Completable is never subscribed, and resubscribing the same Completable does not
        // clear it again.
        cantorFlow.reset()
        return cantorDataSource.getOfferStats()
                .flatMapCompletable { status -> handleCantorStatus(status) }
                .andThen(loadInitialData())
                .observeOn(schedulersProvider.main)
    }

    private fun loadInitialData(): Completable {
        val marketDepth = cantorDataSource.cantorMarkets()
                .map { validateMarketDepth(it) }
                .map { filterActiveCurrencyPairs(it) }

        val balances = balancesRepository.getAllCurrencies()

        // Both sources are requested together, and onErrorResumeNext replaces any failure of
        // either one, including the empty-market throw, with InitialDataFetchError.
        return Single
                .zip(marketDepth, balances, BiFunction { marketDepth: List<CantorMarket>,
                                                         balances: List<Balance> ->
                    updateCantorFlow(marketDepth, balances)
                })
                .onErrorResumeNext(Single.error<Unit>(InitialDataFetchError))
                .ignoreElement()
    }

    private fun updateCantorFlow(marketDepth: List<CantorMarket>, balances: List<Balance>) {
        cantorFlow.loadMarketsAndBalances(marketDepth, balances)
    }

    private fun handleCantorStatus(enabledState: EnabledState): Completable {
        return when (enabledState) {
            EnabledState.ENABLED -> {
                // The enabled flag is written as soon as the status arrives, before the user check
                // is subscribed, so it stays set even if that check fails.
                cantorFlow.updateFlowData { copy(cantorEnabled = true) }
                checkUserAndCantorStatus()
            }
            EnabledState.DISABLED -> Completable.error(CantorNotAvailableError)
        }
    }

    private fun validateMarketDepth(cantorMarkets: List<CantorMarket>): List<CantorMarket> {
        // This check runs before filtering, so only a list with no markets fails; a non-empty list
        // whose markets are all disabled passes and becomes empty after filtering.
        if (cantorMarkets.isEmpty()) {
            throw InitialDataFetchError
        }

        return cantorMarkets
    }

    private fun filterActiveCurrencyPairs(cantorMarkets: List<CantorMarket>): List<CantorMarket> {
        // Keeps markets whose enabled is true; for example, three markets with one enabled leave
        // one.
        return cantorMarkets.filter { it.enabled }
    }

    private fun checkUserAndCantorStatus(): Completable {
        val userDetails = userInfoRepository.userDetails
        val cantorDetails = cantorDataSource.getMarketDepth()
        // The zipper's return value is not used, and only its side effects matter. The three
        // checks are independent, so any mix of flags and requirements can be added. The verified
        // requirement needs FIAT_CANTOR_JOIN in both permissions and keyPermissions.
        val initData = Single.zip(userDetails, cantorDetails, BiFunction { userData: UserDetails, cantorData: RegulationStatus ->
            if (RegulationStatus.JOINED == cantorData) {
                cantorFlow.updateFlowData { copy(cantorTermsAccepted = true) }
            }
            if (AuthorizationMethod.GOOGLE_AUTHENTICATOR == userData.authorizationMethod) {
                cantorFlow.updateFlowData { withRequirement(CantorRequirement.GOOGLE_AUTHENTICATOR_ENABLED) }
            }
            if (userData.permissions.contains("FIAT_CANTOR_JOIN") && userData.keyPermissions.contains("FIAT_CANTOR_JOIN")) {
                cantorFlow.updateFlowData { withRequirement(CantorRequirement.VERIFIED_USER) }
            }
        })

        return initData.ignoreElement()
    }

    companion object
}
