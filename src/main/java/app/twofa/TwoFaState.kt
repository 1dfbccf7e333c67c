/*
 * Closed set of states for a two-factor flow. Every state is a singleton object except
 * FailedToGenerate, which carries how many tries are left.
 */
package app.twofa

sealed class TwoFaState {

    object Disabled : TwoFaState()
    object Loading : TwoFaState()
    object Cancelled : TwoFaState()
    object Unavailable : TwoFaState()
    /**
     * As a data class, two instances are equal when their leftTries counts match.
     */
    data class FailedToGenerate(private val leftTries: Int) : TwoFaState() {

        fun getLeftTries() = leftTries
    }
    object Failed : TwoFaState()
    object Generating : TwoFaState()
    object Pending : TwoFaState()
    object Locked: TwoFaState()
    object Required : TwoFaState()
    object Expired: TwoFaState()
    object Verified  : TwoFaState()
    object Invalid: TwoFaState()
    object Timeout: TwoFaState()
    object Success: TwoFaState()
    object Ready: TwoFaState()
    object Idle : TwoFaState()
}
