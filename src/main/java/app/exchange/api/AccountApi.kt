package app.exchange.api

import app.auth2.AgreementFlag
import app.auth2.UserDetails
import io.reactivex.Single as v_2

/**
 * Exposes the profile, logout, a nullable verification state and notifications.
 */
interface AccountApi {
    fun getProfile(): v_2<UserDetails>

    fun logout(): io.reactivex.Completable

    fun isVerified(): v_2<Boolean>

    fun getNotifications(): v_2<List<AgreementFlag>>
}
