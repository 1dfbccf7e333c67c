/*
 * Fetches currency details from the public API on the io scheduler and maps each entry to a name,
 * an image URL and a fan-token flag.
 */
package app.repository

import app.currency3.CurrencyDetails
import app.markets.WalletRepository
import app.util.mapSuccess
import app.util.toUpperRoot
import core.api.AccountRequestProvider as SchedulersProvider
import io.reactivex.Single
import net.ixmedor.bitcoin.data.network.rest.RetrofitPublicIxmeDorApi

class CurrencyRepository(
    private val retrofitPublicIxmeDorApi: RetrofitPublicIxmeDorApi,
    private val schedulersProvider: SchedulersProvider
) : WalletRepository {

    override fun getWallets(): Single<List<CurrencyDetails>> {
        return retrofitPublicIxmeDorApi.getCurrencyDetails().mapSuccess { response ->
            response.data!!.map {
                CurrencyDetails(it.name.toUpperRoot(), it.pngImageUrl, it.customConfig?.isFanToken ?: false)
            }
        }.subscribeOn(schedulersProvider.io)
    }
}
