/*
 * Builds preconfigured Flashbar.Builder instances for error, success and warning banners. All of
 * them sit at the top of the screen with white text and a shadow. Three private bases hold the
 * shared styling, and the public methods add a message from either a string resource or a plain
 * string. Builders are returned unbuilt, so callers can attach listeners before build().
 */
package ui.flashbar

import android.app.Activity
import com.andrognito.flashbar.Flashbar
import net.ixmedor.bitcoin.R

object FlashbarFactory {
    /**
     * The error base sets no title, duration or swipe-to-dismiss. createBar adds only the generic
     * error message, while the dismissible variants add swipe and a 2500 ms duration.
     */
    private fun buildErrorBar(activity: Activity) = Flashbar.Builder(activity)
            .gravity(Flashbar.Gravity.TOP)
            .messageColorRes(android.R.color.white)
            .titleColorRes(android.R.color.white)
            .castShadow(true)
            .backgroundColorRes(R.color.pinkyRed)

    private fun buildSuccessBar(activity: Activity) = Flashbar.Builder(activity)
            .gravity(Flashbar.Gravity.TOP)
            .castShadow(true)
            .messageColorRes(android.R.color.white)
            .titleColorRes(android.R.color.white)
            .title(R.string.app_name)
            .enableSwipeToDismiss()
            .duration(2500L)
            .backgroundColorRes(R.color.mint)

    /**
     * Warnings stay for 3500 ms, against 2500 ms for success bars, and carry the warning title
     * instead of the app name.
     */
    private fun buildWarningBar(activity: Activity) = Flashbar.Builder(activity)
            .gravity(Flashbar.Gravity.TOP)
            .castShadow(true)
            .messageColorRes(android.R.color.white)
            .titleColorRes(android.R.color.white)
            .title(R.string.warning)
            .enableSwipeToDismiss()
            .duration(3500L)
            .backgroundColorRes(R.color.warningOrange)

    fun createBar(activity: Activity): Flashbar.Builder = buildErrorBar(activity)
            .message(R.string.error_occurred)

    fun createDismissibleBar(activity: Activity, messageRes: Int): Flashbar.Builder = buildErrorBar(activity)
            .enableSwipeToDismiss()
            .duration(2500L)
            .message(messageRes)

    fun createDismissibleTextBar(activity: Activity, message: String): Flashbar.Builder = buildErrorBar(activity)
            .enableSwipeToDismiss()
            .duration(2500L)
            .message(message)

    fun createSuccessBar(activity: Activity, messageRes: Int): Flashbar.Builder = buildSuccessBar(activity)
            .message(messageRes)

    fun createSuccessTextBar(activity: Activity, message: String): Flashbar.Builder = buildSuccessBar(activity)
            .message(message)

    /**
     * The return type is inferred here, and it is the same Flashbar.Builder that the other methods
     * declare.
     */
    fun createWarningBar(activity: Activity, messageRes: Int) = buildWarningBar(activity)
            .message(messageRes)

    fun createWarningTextBar(activity: Activity, message: String): Flashbar.Builder = buildWarningBar(activity)
            .message(message)
}
