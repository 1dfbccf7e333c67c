/*
 * Declares account calls as RxJava sources: profile, logout, verification flag and AgreementFlag
 * notifications.
 */
package app.exchange.api

import app.auth2.AgreementFlag
import app.auth2.UserDetails
import io.reactivex.Single

interface AccountApi {
    fun getProfile(): Single<UserDetails>

    fun logout(): io.reactivex.Completable

    fun isVerified(): Single<Boolean>

    fun getNotifications(): Single<List<AgreementFlag>>
}
