/*
 * Shows top banners for an activity and tracks one current bar and at most one queued bar for the
 * default error banner. Only showDefaultBar goes through showOrQueue and registers this object as
 * the show and dismiss listener. Every other show method builds and shows its bar directly,
 * outside that tracking. The callbacks drive the state: onDismissing marks a dismiss in flight,
 * onDismissed promotes the queued bar or clears currentBar, and onShown carries out a dismiss
 * requested before the bar finished appearing. The icon variants reach the bar's internal view by
 * reflection to load an image or to swap in a market icon layout.
 */
package ui.flashbar

import android.app.Activity
import android.content.Context
import android.os.Build
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.core.view.isVisible
import com.andrognito.flashbar.Flashbar
import net.ixmedor.bitcoin.R
import app.market.ui.CurrencyPair
import app.settings2.loadIcon
import logging.Logger
import net.ixmedor.bitcoin.utils.marketIconlayout.MarketIconLayout

class FlashbarManager : Flashbar.OnBarDismissListener,
        Flashbar.OnBarShowListener {

    private var queuedBar: Flashbar? = null
    private var currentBar: Flashbar? = null
    private var isDismissing = false
    private var pendingDismiss = false

    /**
     * With no current bar, the new one shows at once. While the current one is dismissing, the new
     * bar replaces any earlier queued bar. While the current one is shown and not dismissing, the
     * new bar is neither shown nor kept.
     */
    private fun showOrQueue(bar: Flashbar) {
        if (currentBar == null) {
            currentBar = bar
            bar.show()
        } else if (isDismissing) {
            queuedBar = bar
        }
    }

    private fun buildBar(activity: Activity): Flashbar {
        return FlashbarFactory
                .createBar(activity)
                .barShowListener(this)
                .barDismissListener(this)
                .build()
    }

    private fun loadBarIcon(bar: Flashbar, url: String) {
        // The icon is only touched above API 22, and below that no icon work is done. Clearing
        // imageTintList lets the loaded image keep its own colours.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
            findIcon(bar)?.apply {
                isVisible = true
                imageTintList = null
                loadIcon(url)
            }
        }
    }

    // Flashbar does not expose its view, so the icon is reached through reflection.
    private fun findIcon(bar: Flashbar): ImageView? {
        // Any failure, such as a missing field or a failed cast, is logged and returns null, so
        // callers skip the icon.
        return try {
            val barField = bar.javaClass.getDeclaredField("flashbarView")
            barField.isAccessible = true
            val barViewGroup = barField.get(bar) as ViewGroup
            barViewGroup.findViewById<ImageView>(R.id.fbIcon)
        } catch (e: Throwable) {
            Logger.error(e, "Error while showing flashbar icon from url")
            null
        }
    }

    /**
     * The new view takes the old view's layout params and child index, so it sits in the same
     * slot. A view without a ViewGroup parent is left as it is.
     */
    private fun replaceView(oldView: View, newView: View) {
        try {
            val parent = oldView.parent as? ViewGroup ?: return
            val index = parent.indexOfChild(oldView)
            newView.layoutParams = oldView.layoutParams
            parent.removeViewAt(index)
            parent.addView(newView, index)
        } catch (e: Throwable) {
            Logger.error(e, "error while replacing view")
        }
    }

    /**
     * Swaps the bar's ImageView for a MarketIconLayout showing the currency pair, under the same
     * API check as loadBarIcon.
     */
    private fun addMarketIcon(bar: Flashbar, context: Context, currencyPair: CurrencyPair) {
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
            findIcon(bar)?.let {
                MarketIconLayout(context).apply {
                    isVisible = true
                    setCurrencyPair(currencyPair)
                    replaceView(it, this)
                }
            }
        }
    }

    fun showDefaultBar(activity: Activity) {
        showOrQueue(buildBar(activity))
    }

    fun showDismissibleBar(activity: Activity, string: Int) {
        FlashbarFactory
                .createDismissibleBar(activity, string)
                .build()
                .show()
    }

    fun showDismissibleTextBar(activity: Activity, message: String) {
        FlashbarFactory
                .createDismissibleTextBar(activity, message)
                .build()
                .show()
    }

    fun showMarketBar(activity: Activity, message: String, currencyPair: CurrencyPair) {
        FlashbarFactory.createDismissibleTextBar(activity, message).build().apply {
            show()
            addMarketIcon(this, activity, currencyPair)
        }
    }

    fun showSuccessBar(activity: Activity, messageRes: Int) {
        FlashbarFactory.createSuccessBar(activity, messageRes).build().show()
    }

    fun showIconBar(activity: Activity, messageRes: Int, iconUrl: String) {
        FlashbarFactory.createSuccessBar(activity, messageRes).build().apply {
            show()
            loadBarIcon(this, iconUrl)
        }
    }

    fun showSuccessTextBar(activity: Activity, message: String) {
        FlashbarFactory
                .createSuccessTextBar(activity, message)
                .build()
                .show()
    }

    fun showWarningBar(activity: Activity, messageRes: Int) {
        FlashbarFactory
                .createWarningBar(activity, messageRes)
                .build()
                .show()
    }

    fun showWarningTextBar(activity: Activity, message: String) {
        FlashbarFactory
                .createWarningTextBar(activity, message)
                .build()
                .show()
    }

    /**
     * If the bar has not finished appearing, the dismiss is deferred to onShown through
     * pendingDismiss. With no current bar, nothing happens.
     */
    fun dismissCurrent() {
        currentBar?.let {
            if (it.isShown) {
                it.dismiss()
            } else {
                pendingDismiss = true
            }
        }
    }

    override fun onDismissProgress(bar: Flashbar, progress: Float) {}

    override fun onDismissed(bar: Flashbar, event: Flashbar.DismissEvent) {
        // A queued bar becomes current and is shown once the previous one is gone. Otherwise
        // currentBar is cleared, so the next showOrQueue call shows its bar immediately.
        queuedBar?.let {
            currentBar = it
            it.show()
            queuedBar = null
        } ?: run {
            currentBar = null
        }
        isDismissing = false
    }

    override fun onDismissing(bar: Flashbar, isSwiped: Boolean) {
        isDismissing = true
    }

    override fun onShowProgress(bar: Flashbar, progress: Float) {}

    override fun onShowing(bar: Flashbar) {}

    /**
     * Runs the deferred dismiss and then clears the flag, so later bars are not dismissed as soon
     * as they appear.
     */
    override fun onShown(bar: Flashbar) {
        if (pendingDismiss) {
            currentBar!!.dismiss()
        }
        pendingDismiss = false
    }
}
