package app.markets

import app.auth2.AgreementFlag
import app.auth2.UserDetails
import io.reactivex.Completable
import io.reactivex.Single
import io.reactivex.Observable as n_2

interface CacheStore {
    fun getIxmedorDetails(): Single<UserDetails>
    fun getIxmedorWallets(): Single<List<AgreementFlag>>
    /**
     * Nullable Completable, so callers must handle a null result before subscribing.
     */
    fun refreshCache(): Completable?
    fun clear()
    fun saveCache(): Completable
    fun checkCacheTime(): n_2<Boolean>
}
