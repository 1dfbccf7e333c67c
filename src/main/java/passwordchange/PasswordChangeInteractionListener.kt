package passwordchange

import app.di.AppComponent

/**
 * Callbacks from [BaseFragment] to the context it is attached to.
 */
interface PasswordChangeInteractionListener {
    val navigator: AppComponent

    fun onPasswordChanged()

    /**
     * Called when a [BaseFragment]'s view has been created.
     * @param optionId the [BaseFragment.optionId] of that fragment.
     */
    fun onItemSelected(optionId: Int)
}
