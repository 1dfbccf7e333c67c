/*
 * Forwards a localized-name request to the conversion API's convert call, passing authId and code
 * by name so their order cannot be swapped.
 */
package app.repository

import app.exchange.api.ConversionApi
import app.markets.PaymentRepository
import io.reactivex.Single

class GoogleAuthenticatorRepository(
    private val googleAuthenticatorRestDataSource: ConversionApi
) : PaymentRepository {
    override fun getLocalizedName(authId: String, code: String): Single<String> {
        return googleAuthenticatorRestDataSource.convert(
            authId = authId,
            code = code
        )
    }
}
