package app.exchange.api

import app.auth2.AgreementFlag
import app.auth2.UserDetails
import io.reactivex.Single as v_2

/**
 * Exposes the profile, logout, a nullable verification state and notifications.
 */
interface AccountApi {
    val profile: v_2<UserDetails>

    fun logout(): io.reactivex.Completable

    val isVerified: v_2<Boolean?>

    val notifications: v_2<List<AgreementFlag>>
}
