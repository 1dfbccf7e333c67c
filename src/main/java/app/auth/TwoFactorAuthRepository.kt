/*
 * Exchanges a two-factor code for a token. convert posts authId and the code, wrapped in
 * GetAuthTokenRequestBody, to the private API's getAuthToken along with a fixed identifier string.
 * It then takes twoFactorToken from the successful response through mapSuccess and subscribes on
 * the io scheduler.
 */
package app.auth

import app.exchange.api.ConversionApi
import io.reactivex.Single
import net.ixmedor.bitcoin.data.model.request.depositandwithdrawal.GetAuthTokenRequestBody
import net.ixmedor.bitcoin.data.network.rest.RetrofitPrivateIxmeDorApi
import core.api.AccountRequestProvider as SchedulersProvider
import app.util.mapSuccess

internal class TwoFactorAuthRepository(private val retrofitPrivateIxmeDorApi: RetrofitPrivateIxmeDorApi,
                                       private val schedulersProvider: SchedulersProvider) : ConversionApi {

    override fun convert(authId: String, code: String): Single<String> {
        return retrofitPrivateIxmeDorApi.getAuthToken("88b3b3e8-3434-4b20-ba0c-95f1f41d8215",
                authId, GetAuthTokenRequestBody(code))
                .mapSuccess { it.twoFactorToken }
                .subscribeOn(schedulersProvider.io)
    }
}
