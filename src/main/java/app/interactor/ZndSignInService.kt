/*
 * Calls the sign-in API and turns a successful response into its redirect URL through
 * RedirectUrlMapper, which gives an empty string when the response has no URL.
 */
package app.interactor

import app.repository2.ConfigRepository
import app.util.mapSuccess
import core.api.AccountRequestProvider
import io.reactivex.Single
import net.ixmedor.bitcoin.data.network.rest.RetrofitPrivateIxmeDorApi

class ZndSignInService(retrofitPublicIxmeDorApi: RetrofitPrivateIxmeDorApi, private val schedulersProvider: AccountRequestProvider) : ConfigRepository {

    private val retrofitApi = retrofitPublicIxmeDorApi

    override fun getConfigValue(): Single<String> {
        // subscribeOn places the request on the io scheduler. No observeOn is added here, unlike
        // the other services' main-thread delivery.
        return retrofitApi.signInZnd()
                .mapSuccess(RedirectUrlMapper)
                .subscribeOn(schedulersProvider.io)
    }
}
