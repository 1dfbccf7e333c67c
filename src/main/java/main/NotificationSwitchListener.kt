/*
 * Callback for a notification switch that receives its new checked state.
 */
package main

interface NotificationSwitchListener {
    fun onSwitchChanged(isChecked: Boolean)
}
