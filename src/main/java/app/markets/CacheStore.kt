/*
 * Declares a cache of user details and agreement flags with Rx refresh, synchronous clear, rule
 * confirmation and an observable validity flag.
 */
package app.markets

import app.auth2.AgreementFlag
import app.auth2.UserDetails
import io.reactivex.Completable
import io.reactivex.Single
import io.reactivex.Observable

interface CacheStore {
    val userDetails: Single<UserDetails>
    fun getUserFlags(): Single<List<AgreementFlag>>
    fun refresh(): Completable
    fun clear()
    fun confirmRules(): Completable
    fun isCacheValid(): Observable<Boolean>
}
