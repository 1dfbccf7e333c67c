/*
 * Turns security on or off and reports verified-user and authenticator state, once as a Single or
 * continuously as an Observable.
 */
package app.repository2

import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.Single

interface SecurityRepository {

    fun enableSecurity(): Completable

    fun disableSecurity(): Completable

    fun observeGoogleAuthenticatorEnabled(): Observable<Boolean>

    fun isVerifiedUser(): Single<Boolean>

    fun isGoogleAuthenticatorEnabled(): Single<Boolean>
}
