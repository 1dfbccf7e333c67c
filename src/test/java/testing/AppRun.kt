/*
 * Seeds the shared server, opens the launcher activity, then alternates between printing the
 * current screen and tapping the next label. Each pass lets the app's threads and the main looper
 * run, follows at most one newly started activity, and gathers the visible views once, so the
 * printed list and the tap search see the same views.
 */
package testing

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import net.ixmedor.bitcoin.authorization.SplashScreenActivity
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import testing.server.Exchange

/**
 * The program's start, as the README's run command does it (not part of the test suite):
 * `mvn -B test -Dtest=AppRun [-Drun.tap="Label,Label"]`. It starts the stand-in server and the app's launcher
 * activity under Robolectric, prints what each screen shows and what can be tapped, and taps the labels given.
 */
@RunWith(AppTestRunner::class)
class AppRun {

    @Test
    fun run() {
        // seed data of this run: a few markets with resting offers and a trade of another user
        Exchange.server.apply {
            listOf("BTC-PLN", "ETH-PLN", "LTC-PLN").forEach { seedMarket(it) }
            addUser("run-pub", "run-priv")
            deposit("run-pub", "PLN", "100000")
            deposit("run-pub", "BTC", "2")
            placeOffer("run-pub", "BTC-PLN", "BUY", "0.5", "98000")
            placeOffer("run-pub", "BTC-PLN", "SELL", "0.5", "101000")
            placeOffer("run-pub", "ETH-PLN", "BUY", "1", "9000")
        }
        // setup() takes the activity through create, start and resume; the variable is replaced
        // whenever a tap starts another screen.
        var activity: android.app.Activity = Robolectric.buildActivity(SplashScreenActivity::class.java).setup().get()
        // An unset property gives an empty list, so only the first screen is printed; "Buy, ,Sell
        // " gives [Buy, Sell].
        val taps = System.getProperty("run.tap").orEmpty().split(',').map { it.trim() }.filter { it.isNotEmpty() }
        // One pass more than there are taps, so the screen the last tap leads to is printed before
        // the break below ends the loop; with two taps, i runs 0, 1, 2.
        for (i in 0..taps.size) {
            settle()
            // Reading nextStartedActivity removes the intent from the shadow's queue, so each
            // started screen is followed once.
            val next = shadowOf(activity).nextStartedActivity
            if (next?.component != null) {
                activity = Robolectric.buildActivity(Class.forName(next.component!!.className) as Class<android.app.Activity>, next)
                    .setup().get()
                settle()
            }
            println("== screen: ${activity.javaClass.simpleName}")
            val views = mutableListOf<View>()
            collect(activity.window.decorView, views)
            views.filterIsInstance<TextView>().filter { it.text.isNotBlank() }
                .forEach { println((if (it.isClickable) "  [tap] " else "  ") + it.text) }
            val tap = taps.getOrNull(i) ?: break
            // Matched ignoring case; the first match in depth-first order wins.
            val target = views.filterIsInstance<TextView>().firstOrNull { it.text.toString().equals(tap, true) }
                ?: throw AssertionError("nothing labelled \"$tap\" on ${activity.javaClass.simpleName}")
            println("== tap: $tap")
            // a row's label is often not clickable itself; the tap goes to the nearest clickable view around it
            (generateSequence(target as View) { it.parent as? View }.firstOrNull { it.isClickable } ?: target).performClick()
        }
    }

    /**
     * A pre-order walk: a view that is invisible or gone is skipped with everything inside it,
     * whatever its children's own visibility.
     */
    private fun collect(view: View, out: MutableList<View>) {
        if (view.visibility != View.VISIBLE) return
        out.add(view)
        if (view is ViewGroup) for (i in 0 until view.childCount) collect(view.getChildAt(i), out)
    }
}
