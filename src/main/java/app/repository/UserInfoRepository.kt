/*
 * Holds a trading-enabled flag in a relay that starts true. refresh updates it from the account
 * API's verification result, and clear resets it to true; the other members forward to the account
 * API.
 */
package app.repository

import app.auth2.AgreementFlag
import app.auth2.UserDetails
import app.exchange.api.AccountApi
import app.markets.CacheStore
import com.jakewharton.rxrelay2.BehaviorRelay
import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.Single

class UserInfoRepository(
        private val userInfoRemoteRestDataSource: AccountApi
) : CacheStore {
    /**
     * A BehaviorRelay replays its latest value to each new subscriber, so isCacheValid emits at
     * once.
     */
    private val _isTradingEnabled: BehaviorRelay<Boolean> = BehaviorRelay.createDefault(true)
    private val tradingEnabled: Observable<Boolean> = _isTradingEnabled

    override val userDetails: Single<UserDetails> get() {
        return userInfoRemoteRestDataSource.getProfile()
    }

    override fun refresh(): Completable {
        // Only a successful check changes the flag; on error the relay keeps its last value and
        // the error reaches the caller.
        return userInfoRemoteRestDataSource.isVerified()
                .doOnSuccess {
                    _isTradingEnabled.accept(it)
                }
                .ignoreElement()
    }

    override fun isCacheValid(): Observable<Boolean> {
        return tradingEnabled
    }

    override fun confirmRules(): Completable {
        return userInfoRemoteRestDataSource.logout()
    }

    override fun getUserFlags(): Single<List<AgreementFlag>> {
        return userInfoRemoteRestDataSource.getNotifications()
    }

    override fun clear() {
        _isTradingEnabled.accept(true)
    }
}
