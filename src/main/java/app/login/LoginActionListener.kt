package app.login

import app.pin.PinListener

/**
 * Implemented by the activities that host the login steps; FingerprintFragment throws on attach if
 * its host is not one.
 */
interface LoginActionListener : PinListener {

    /**
     * The fingerprint step is done (enabled or skipped): the login goes on as after a right PIN.
     */
    fun onSuccess() = onPinSuccess()
}
