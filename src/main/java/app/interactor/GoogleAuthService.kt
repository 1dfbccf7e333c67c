/*
 * Passes a localized-name lookup from a PaymentRepository through the CurrencyConversionRepository
 * interface, changing only the thread its result is delivered on.
 */
package app.interactor

import app.markets.PaymentRepository
import app.repository2.CurrencyConversionRepository
import core.api.AccountRequestProvider
import io.reactivex.Single

class GoogleAuthService(googleAuthenticatorRepository: PaymentRepository, schedulersProvider: AccountRequestProvider) : CurrencyConversionRepository {

    private val repository = googleAuthenticatorRepository
    private val schedulersProvider = schedulersProvider

    override fun convertCurrency(authId: String, code: String): Single<String> {
        // Only observeOn is added, so the lookup runs wherever the repository subscribes, and only
        // its emission moves to the main scheduler.
        return repository
                .getLocalizedName(authId, code)
                .observeOn(schedulersProvider.main)
    }
}
