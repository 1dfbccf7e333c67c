/*
 * Callback for a retry action; BaseFragment answers it by reloading data.
 */
package main

interface RetryListener {

    fun onRetry()
}
