/*
 * Callbacks that the host of PinFragment must implement to receive PIN outcomes.
 */
package app.pin

interface PinListener {
    fun isFingerprintEnabled(): Boolean
    fun onPinSuccess()
    fun onPinFailure()
    fun onPinCreated()
    fun onPinChangeRequested()
}
