/*
 * Reports connectivity as CONNECTED or DISCONNECTED, read from the ConnectivityManager's active
 * network. On FOREGROUND it pushes the current status to a BehaviorSubject and registers a
 * receiver for connectivity-change broadcasts, each of which pushes a fresh reading; on BACKGROUND
 * the receiver is unregistered. Observers get the latest value on subscribe, then only changes.
 */
package network

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager
import androidx.core.content.ContextCompat
import appsession.AppStatusProvider
import appsession.AppStatusProvider.AppStatus
import io.reactivex.Observable
import io.reactivex.subjects.BehaviorSubject

/**
 * Monitors network connectivity changes and exposes status as an Observable.
 * Listens to connectivity broadcasts only when the app is in the foreground.
 */
class NetworkMonitor(
    appStatusProvider: AppStatusProvider,
    private val context: Context,
) {
    private val connectivityManager =
        ContextCompat.getSystemService(context, ConnectivityManager::class.java)!!

    /**
     * Created with no value, so observeStatus emits nothing until the first FOREGROUND status.
     */
    private val statusSubject = BehaviorSubject.create<ConnectionStatus>()

    private val connectivityReceiver =
        object : BroadcastReceiver() {
            override fun onReceive(
                context: Context,
                intent: Intent,
            ) {
                // The intent isn't read; status is recomputed from the active network on every
                // broadcast.
                statusSubject.onNext(currentStatus())
            }
        }

    init {
        appStatusProvider.observeAppStatus().subscribe(::onAppStatusChanged)
    }

    /**
     * Observes network connectivity status changes.
     * Emits [ConnectionStatus.CONNECTED] or [ConnectionStatus.DISCONNECTED].
     */
    fun observeStatus(): Observable<ConnectionStatus> = statusSubject.distinctUntilChanged()

    /**
     * Returns true if there is an active network connection.
     */
    fun isConnected(): Boolean = hasActiveNetwork()

    /**
     * A null network info counts as not connected.
     */
    private fun hasActiveNetwork(): Boolean = connectivityManager.activeNetworkInfo?.isConnected ?: false

    private fun currentStatus(): ConnectionStatus =
        if (hasActiveNetwork()) ConnectionStatus.CONNECTED else ConnectionStatus.DISCONNECTED

    private fun onAppStatusChanged(status: AppStatus) {
        when (status) {
            AppStatus.FOREGROUND -> startMonitoring()
            AppStatus.BACKGROUND -> stopMonitoring()
        }
    }

    private fun startMonitoring() {
        // Pushed before registering so subscribers get a value at once even if no broadcast
        // follows.
        statusSubject.onNext(currentStatus())
        context.registerReceiver(connectivityReceiver, connectivityFilter)
    }

    private fun stopMonitoring() {
        // The subject keeps its last value while backgrounded, so new observers receive the status
        // from before.
        context.unregisterReceiver(connectivityReceiver)
    }

    companion object {
        private val connectivityFilter = IntentFilter("android.net.conn.CONNECTIVITY_CHANGE")
    }
}
