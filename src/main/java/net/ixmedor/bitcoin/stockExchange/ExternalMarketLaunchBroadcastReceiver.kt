/*
 * When it receives a broadcast that carries the market pair extra, the receiver injects itself and
 * fetches the ticker on the io scheduler. On the main thread it then starts an activity with the
 * fetched result as the pair extra, or with no extra if the fetch failed. While the app is in the
 * foreground it opens MainActivity if the session has credentials and LoginActivity if not. In the
 * background it uses the package's launch intent instead. Broadcasts without the extra are
 * ignored.
 */
package net.ixmedor.bitcoin.stockExchange

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import app.api.repository.PublicApiRepository
import dagger.android.AndroidInjection
import javax.inject.Inject
import net.ixmedor.bitcoin.application.TraderApp
import net.ixmedor.bitcoin.authorization.login.LoginActivity
import net.ixmedor.bitcoin.main.MainActivity
import io.reactivex.schedulers.Schedulers as AppSchedulers
import io.reactivex.android.schedulers.AndroidSchedulers as AndroidSchedulerProvider
import app.settings2.isAppInForeground

class ExternalMarketLaunchBroadcastReceiver : BroadcastReceiver() {

    private companion object {
        private const val EXTRA_PAIR_ID = "market_pair"
    }

    @Inject
    lateinit var requestCreator: PublicApiRepository

    private fun getLaunchActivityClass(context: Context?): Class<*> {
        val sessionState = (context?.applicationContext as TraderApp).sessionState
        // A null sessionState or null credentials both lead to LoginActivity.
        return if (sessionState?.context?.credentials != null) MainActivity::class.java else LoginActivity::class.java
    }

    private fun launchMarketPair(context: Context?, pairId: String?) {
        val intent: Intent?
        if (context.isAppInForeground()) {
            intent = Intent(context, getLaunchActivityClass(context))
        } else {
            // The launch intent may be null, and then nothing is started.
            intent = context?.packageManager?.getLaunchIntentForPackage(context.packageName)
        }
        intent?.run {
            // pairId here is the ticker value emitted by getTicker, not the id from the broadcast.
            pairId?.let { putExtra(EXTRA_PAIR_ID, pairId) }
            // Needed because the activity is started from a receiver's context rather than from an
            // activity.
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context?.startActivity(this)
        }
    }

    override fun onReceive(context: Context?, intent: Intent?) {
        // Must run before requestCreator is used.
        AndroidInjection.inject(this, context)
        if (intent != null && intent.hasExtra(EXTRA_PAIR_ID)) {
            val pairId = intent.getStringExtra(EXTRA_PAIR_ID)
            // The pair is resolved first; on error the app is opened without a pair.
            requestCreator.getTicker(pairId)
                .subscribeOn(AppSchedulers.io())
                .observeOn(AndroidSchedulerProvider.mainThread())
                .subscribe({ launchMarketPair(context, it) },
                    { launchMarketPair(context, null) })
        }
    }
}
