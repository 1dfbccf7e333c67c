/*
 * Holds one-shot events for the enable-authenticator screen and runs the check of whether the
 * authenticator is already enabled. enableAuthenticator reports failures on errorEvent. When the
 * result is true, it emits stepEvent if required and then pushes the stored destination to the
 * navigator. setNextStep must run first, because nextStepNavigation is lateinit.
 */
package auth.enable

import androidx.lifecycle.LiveData
import app.repository2.SecurityRepository
import app.settings2.LiveEventUtil
import app.settings2.SingleLiveEvent
import app.settings2.withLoadingSingle
import io.reactivex.rxkotlin.addTo
import io.reactivex.rxkotlin.subscribeBy
import logging.Logger
import ui.base.BaseViewModel

class EnableGoogleAuthenticatorViewModel(
    private val enableGoogleAuthenticatorNavigator: GoogleAuthenticatorNavigator,
    private val userInfoService: SecurityRepository
) : BaseViewModel() {
    private val successEvent = SingleLiveEvent<Unit>()
    val successEvents: LiveData<Unit> = successEvent

    private val completionEvent = SingleLiveEvent<Boolean>()
    val completionEvents: LiveData<Boolean> = completionEvent

    private val errorEvent = SingleLiveEvent<Throwable>()
    val errorEvents: LiveData<Throwable> = errorEvent

    private val stepEvent = SingleLiveEvent<Unit>()
    val stepEvents: LiveData<Unit> = stepEvent

    /**
     * Read only in enableAuthenticator's true branch; reading it before setNextStep throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var nextStepNavigation: NavigationDestination
    /**
     * Stays false until setNextStep runs, whose default then sets it to true.
     */
    private var nextStepRequired: Boolean = false

    fun setNextStep(nextStepNavigation: NavigationDestination, required: Boolean = true) {
        this.nextStepNavigation = nextStepNavigation
        this.nextStepRequired = required
    }

    fun onSuccessClicked() = LiveEventUtil.send(successEvent)

    fun enableAuthenticator() {
        // completionEvent is handed to withLoadingSingle, the stream the fragment forwards to
        // updateLoading.
        val subscription = withLoadingSingle(userInfoService.isGoogleAuthenticatorEnabled(), completionEvent).subscribeBy(
            onError = {
                Logger.e(it)
                errorEvent.setValue(it)
            },
            onSuccess = {
                if (it) {
                    // Only reached for a true result; a false result neither emits nor navigates.
                    if (nextStepRequired) {
                        stepEvent.value = Unit
                    }
                    enableGoogleAuthenticatorNavigator.navigateTo(nextStepNavigation)
                }
            }
        )

        // Tied to the view model's disposables, so it is cleared together with its other
        // subscriptions.
        subscription.addTo(disposables)
    }
}
