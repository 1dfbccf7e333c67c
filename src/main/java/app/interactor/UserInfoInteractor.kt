/*
 * Answers account checks from CacheStore. Two Singles map cached flags or user details to a
 * Boolean, and two Completables forward to confirmRules and refresh; all four deliver on main.
 */
package app.interactor

import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.Single
import app.markets.CacheStore
import core.api.AccountRequestProvider as SchedulersProvider
import app.repository2.SecurityRepository
import app.auth2.AgreementFlag
import app.auth2.AuthorizationMethod
import app.auth2.UserDetails

internal class UserInfoInteractor(private val userInfoRepository: CacheStore,
                                  private val schedulersProvider: SchedulersProvider) : SecurityRepository {
    /**
     * Built once at construction, so every observeGoogleAuthenticatorEnabled call returns this
     * same stream, with no scheduler switch applied.
     */
    private val rulesConfirmedStream: Observable<Boolean> = userInfoRepository.isCacheValid()

    override fun enableSecurity(): Completable {
        return userInfoRepository.confirmRules()
                .observeOn(schedulersProvider.main)
    }

    override fun isVerifiedUser(): Single<Boolean> {
        // True only if the flag list contains PAYMENT_CARDS_RULES_CONFIRMED, so an empty list
        // gives false.
        val isChartsRulesConfirmed = userInfoRepository.getUserFlags()
                .map { isRulesConfirmed(it) }

        return isChartsRulesConfirmed
                .observeOn(schedulersProvider.main)
    }

    override fun disableSecurity(): Completable {
        return userInfoRepository.refresh()
                .observeOn(schedulersProvider.main)
    }

    override fun isGoogleAuthenticatorEnabled(): Single<Boolean> {
        return userInfoRepository.userDetails
                .map { isGoogleAuthenticator(it) }
                .observeOn(schedulersProvider.main)
    }

    override fun observeGoogleAuthenticatorEnabled(): Observable<Boolean> {
        return rulesConfirmedStream
    }

    private fun isRulesConfirmed(flags: List<AgreementFlag>): Boolean {
        return flags.contains(AgreementFlag.PAYMENT_CARDS_RULES_CONFIRMED)
    }

    private fun isGoogleAuthenticator(details: UserDetails): Boolean {
        // True only for GOOGLE_AUTHENTICATOR, and any other method gives false.
        return AuthorizationMethod.GOOGLE_AUTHENTICATOR == details.authorizationMethod
    }
}
