/*
 * Implements AccountApi by calling the private REST API and turning its responses into app types:
 * a list of agreement flags, user details and a trading-enabled boolean. Each call is subscribed
 * on the io scheduler of the injected provider, so the network work runs off the subscribing
 * thread. The two mapper objects are plain function objects handed to mapSuccess, and logout sends
 * an agreement confirmation for one fixed flag.
 */
package app.agreements.data

import app.auth2.AgreementFlag
import app.auth2.AuthorizationMethod
import app.auth2.UserDetails
import app.exchange.api.AccountApi
import app.util.mapSuccess
import app.util.asCompletable
import core.api.AccountRequestProvider
import io.reactivex.Completable
import io.reactivex.Single
import net.ixmedor.bitcoin.data.model.response.GetAgreementsResponse
import net.ixmedor.bitcoin.data.model.response.GetTradingStatusResponseDto
import net.ixmedor.bitcoin.data.model.response.UserDetailsResponse
import net.ixmedor.bitcoin.data.network.rest.RetrofitPrivateIxmeDorApi

class UserAgreementsRepository(
    private val retrofitPrivateIxmeDorApi: RetrofitPrivateIxmeDorApi,
    private val schedulersProvider: AccountRequestProvider,
): AccountApi {
    private object AgreementsMapper: (GetAgreementsResponse) -> List<AgreementFlag> {
        override fun invoke(response: GetAgreementsResponse): List<AgreementFlag> {
            // Missing flags give an empty list, and any value AgreementFlag.fromValue maps to null
            // is dropped.
            return response.flags?.mapNotNull { AgreementFlag.fromValue(it) } ?: emptyList()
        }
    }

    private object UserDetailsMapper: (UserDetailsResponse) -> UserDetails {
        override fun invoke(response: UserDetailsResponse): UserDetails {
            // Both data and twoFactorAuthMethod are required, and either being null throws a
            // NullPointerException here; absent flag and permission sets fall back to empty sets.
            val data = response.data!!
            return UserDetails(
                authorizationMethod = AuthorizationMethod.fromValue(data.twoFactorAuthMethod!!),
                flags = data.flags ?: emptySet(),
                permissions = data.permissions ?: emptySet(),
                keyPermissions = data.keyPermissions ?: emptySet(),
                verificationLevel = data.level
            )
        }
    }

    private fun mapToTradingEnabled(status: GetTradingStatusResponseDto): Boolean {
        // Inverts the server's tradingDisabled flag, so isVerified emits true when trading is
        // allowed.
        return !status.tradingDisabled
    }


    override fun logout(): Completable {
        // Completes once the confirmation call succeeds; asCompletable turns its response into a
        // plain completion.
        return retrofitPrivateIxmeDorApi.confirmAgreements(
            "88b3b3e8-3434-4b20-ba0c-95f1f41d8215",
            listOf("PAYMENTO_CARDS_AGREEMENT")
        ).asCompletable().subscribeOn(schedulersProvider.io)
    }

    override fun isVerified(): Single<Boolean> {
        return retrofitPrivateIxmeDorApi.getTradingStatus()
            .map(::mapToTradingEnabled)
            .subscribeOn(schedulersProvider.io)
    }

    override fun getNotifications(): Single<List<AgreementFlag>> {
        return retrofitPrivateIxmeDorApi.getAgreements("88b3b3e8-3434-4b20-ba0c-95f1f41d8215")
            .mapSuccess(AgreementsMapper)
            .subscribeOn(schedulersProvider.io)
    }

    override fun getProfile(): Single<UserDetails> {
        return retrofitPrivateIxmeDorApi.getUserDetails("88b3b3e8-3434-4b20-ba0c-95f1f41d8215")
            .mapSuccess(UserDetailsMapper)
            .subscribeOn(schedulersProvider.io)
    }
}
