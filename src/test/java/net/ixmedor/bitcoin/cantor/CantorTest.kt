/*
 * Drives the cantor screens through Robolectric against Exchange.server. openCantor seeds an
 * EUR/PLN cantor market and a user with PLN and EUR, and sets that user's permissions, two-factor
 * method and joined flag. It then publishes the keys, taps the cantor label on MainActivity and
 * builds CantorActivity from the intent that tap starts. The user's flags decide the first cantor
 * destination: activation for a user not yet joined, exchange for openExchange's joined user with
 * both requirements. Assertions read the nav controller's current destination, the texts of views,
 * or the server's user and balances.
 */
package net.ixmedor.bitcoin.cantor

import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import java.math.BigDecimal
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import net.ixmedor.bitcoin.account.settings.main.WebViewActivity
import org.junit.Assert.assertFalse
import androidx.navigation.fragment.NavHostFragment
import app.di2.TraderAppComponent
import app.resources2.ViewIds
import app.storage.ApiKeys
import net.ixmedor.bitcoin.R
import net.ixmedor.bitcoin.application.TraderApp
import net.ixmedor.bitcoin.main.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import testing.AppTestRunner
import testing.server.Exchange
import testing.settle
import testing.waitUntil

/** The cantor (currency exchange), from the cantor label on the markets tab. */
@RunWith(AppTestRunner::class)
class CantorTest {

    private val app get() = RuntimeEnvironment.getApplication() as TraderApp
    private val users get() = (app.daggerComponent as TraderAppComponent).userManager.get()

    /**
     * Collects text depth-first; Button and EditText count as TextViews, and hidden views are
     * included.
     */
    private fun texts(view: View): List<String> = when (view) {
        is TextView -> listOf(view.text.toString())
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    /** Taps the cantor label on the markets tab and returns the main activity. */
    private fun tapCantorLabel(): MainActivity {
        // setup() takes the activity through create, start and resume, so the label exists and can
        // be clicked.
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        settle()
        main.findViewById<TextView>(ViewIds.cantorTextView).performClick()
        return main
    }

    /** A signed-in user with PLN and EUR wallets and the PLN/EUR cantor market; opens the cantor as the label does. */
    private fun openCantor(publicKey: String, vararg permissions: String, google: Boolean = false, joined: Boolean = false): CantorActivity {
        val server = Exchange.server
        // The tests below rest on these values: 5 falls under the 10.00 minimum, and at 4.30 a
        // sale of 430 PLN buys 100 EUR.
        server.seedCantorMarket("EUR/PLN", "4.30", mainMin = "10", mainMax = "1000")
        server.addUser(publicKey, "priv")
        // 1000 PLN and 100 EUR: Max later fills in 100.00, and 200 EUR is more than the wallet
        // holds.
        server.deposit(publicKey, "PLN", "1000")
        server.deposit(publicKey, "EUR", "100")
        // The user record is changed under the same lock on server.exchange that the other direct
        // reads of it in these tests take.
        synchronized(server.exchange) {
            server.user(publicKey).permissions += permissions
            if (google) server.user(publicKey).twoFactorMethod = "google"
            server.user(publicKey).cantorJoined = joined
        }
        // Signing in before MainActivity is built makes the label start the cantor, instead of
        // showing the not-available bar the demo-mode guest gets.
        users.publishKeys(ApiKeys(publicKey, "priv"))
        val main = tapCantorLabel()
        var started: android.content.Intent? = null
        // (the main screen also asks for the notification permission)
        waitUntil { shadowOf(main).nextStartedActivity?.takeIf { it.component != null }?.also { started = it } != null }
        assertEquals(CantorActivity::class.java.name, started!!.component!!.className)
        // Building from the started intent gives CantorActivity the same extras the label sent.
        val cantor = Robolectric.buildActivity(CantorActivity::class.java, started).setup().get()
        settle()
        return cantor
    }

    /**
     * Throws if the nav controller has no destination yet, because currentDestination is
     * force-unwrapped.
     */
    private fun destination(cantor: CantorActivity) =
        (cantor.supportFragmentManager.findFragmentById(R.id.cantorNavHost) as NavHostFragment).navController.currentDestination!!.id

    @Test
    fun guestSeesTheInfoBarAndAUserGetsTheScreenHisStatusPicks() {
        // In demo mode the label shows feature_not_available instead of starting the cantor.
        users.enableDemoMode()
        val main = tapCantorLabel()
        settle()
        assertTrue(texts(main.window.decorView).contains(main.getString(R.string.feature_not_available)))

        // The same test continues with a signed-in user who has not joined, and that user lands on
        // activation.
        val cantor = openCantor("pub-10a")
        assertEquals(R.id.cantorActivationFragment, destination(cantor))
    }

    @Test
    fun activationShowsTheRequirementsLeadsToEachAndContinueAcceptsTheRegulations() {
        val cantor = openCantor("pub-10b")
        val nav = (cantor.supportFragmentManager.findFragmentById(R.id.cantorNavHost) as NavHostFragment).navController
        val list = cantor.findViewById<RecyclerView>(ViewIds.requirementsList)
        // A RecyclerView creates no rows until it is measured and laid out; the 1080×1920 box
        // brings the first rows into being so findViewHolderForAdapterPosition returns them.
        list.measure(0, 0); list.layout(0, 0, 1080, 1920)
        val rows = (0 until 2).map { list.findViewHolderForAdapterPosition(it)!!.itemView }
        assertEquals(listOf(cantor.getString(R.string.requirement_verified_user), cantor.getString(R.string.requirement_google_authenticator)),
            rows.map { it.findViewById<TextView>(ViewIds.requirementTitle).text.toString() })
        // pub-10b has neither the FIAT_CANTOR_JOIN permission nor the google method, so continue
        // stays disabled.
        assertFalse(cantor.findViewById<Button>(ViewIds.btnCantorActivationContinue).isEnabled)

        // Row 1 is the authenticator requirement; popping back returns to activation before row 0
        // is tried.
        rows[1].performClick(); settle()
        assertEquals(R.id.cantorEnableGoogleAuthenticatorFragment, nav.currentDestination!!.id)
        nav.popBackStack(); settle()
        list.findViewHolderForAdapterPosition(0)!!.itemView.performClick(); settle()
        assertEquals(R.id.cantorVerifiedUserFragment, nav.currentDestination!!.id)
        cantor.findViewById<Button>(ViewIds.supportButton).performClick()
        val web = shadowOf(cantor).nextStartedActivity
        assertEquals(WebViewActivity::class.java.name, web.component!!.className)
        assertEquals(cantor.getString(R.string.cantor_support_link), web.getStringExtra("webViewKey"))

        // with both requirements met, continue accepts the regulations and opens the exchange
        val ready = openCantor("pub-10c", "FIAT_CANTOR_JOIN", google = true)
        assertEquals(R.id.cantorActivationFragment, destination(ready))
        ready.findViewById<Button>(ViewIds.btnCantorActivationContinue).also { assertTrue(it.isEnabled) }.performClick()
        // Acceptance goes through the server, so the test waits for the navigation and then checks
        // that the server marked the user as joined.
        waitUntil { destination(ready) == R.id.cantorExchangeFragment }
        assertTrue(Exchange.server.user("pub-10c").cantorJoined)
    }

    private fun text(cantor: CantorActivity, id: Int) = cantor.findViewById<TextView>(id).text.toString()

    /** Types [amount] into the sell input and waits for the quote (or its absence) to settle. */
    private fun enter(cantor: CantorActivity, amount: String) {
        // The amount input is a compound view; the amount is typed into its inner etCurrencyAmount
        // EditText.
        cantor.findViewById<View>(ViewIds.sellAmountInput).findViewById<EditText>(R.id.etCurrencyAmount).setText(amount)
        settle(700)
    }

    /** A joined user with both requirements, on the exchange screen. */
    private fun openExchange(publicKey: String): CantorActivity =
        openCantor(publicKey, "FIAT_CANTOR_JOIN", google = true, joined = true)
            .also { assertEquals(R.id.cantorExchangeFragment, destination(it)) }

    @Test
    fun exchangePicksTheCurrenciesQuotesWithACountdownAndRefusesWhatTheCodeChecks() {
        val cantor = openExchange("pub-10d")
        // Reads the currency code shown inside a selector view.
        val code = { id: Int -> cantor.findViewById<View>(id).findViewById<TextView>(R.id.tvCurrencyCode).text.toString() }
        // Starts as PLN then EUR; picking EUR in the first selector swaps them to EUR then PLN, as
        // the wait after the pick checks.
        waitUntil { code(ViewIds.firstCurrencySelector) == "PLN" && code(ViewIds.secondCurrencySelector) == "EUR" }

        cantor.findViewById<View>(ViewIds.firstCurrencySelector).performClick(); settle()
        assertEquals(R.id.cantorCurrencySelectionFragment, destination(cantor))
        val list = cantor.findViewById<RecyclerView>(R.id.recyclerView)
        list.measure(0, 0); list.layout(0, 0, 1080, 1920)
        (0 until list.adapter!!.itemCount).map { list.findViewHolderForAdapterPosition(it)!!.itemView }
            .first { it.findViewById<TextView>(R.id.tvCurrencyCode).text == "EUR" }.performClick()
        waitUntil { destination(cantor) == R.id.cantorExchangeFragment }
        waitUntil { code(ViewIds.firstCurrencySelector) == "EUR" && code(ViewIds.secondCurrencySelector) == "PLN" }

        enter(cantor, "5")
        // 5 EUR is below the market's mainMin of 10, which the message shows with two decimals.
        assertEquals(cantor.getString(R.string.cantor_amount_below_minimum, "10.00"), text(cantor, ViewIds.validationText))
        enter(cantor, "50")
        waitUntil { text(cantor, ViewIds.rateLabel) == "1 EUR = 4.30 PLN" }
        // Keeps only the digits of the validity label; for example, text whose digits are 2 and 8
        // gives 28.
        val seconds = { text(cantor, ViewIds.rateValidityLabel).filter(Char::isDigit).toInt() }
        val first = seconds()
        // A fresh quote starts with 25 to 30 seconds left, and the next wait shows that the number
        // falls.
        assertTrue(first in 25..30)
        waitUntil { seconds() < first }
        assertTrue(cantor.findViewById<Button>(ViewIds.btnCantorConfirm).isEnabled)

        enter(cantor, "")
        // Clearing the input drops the quote: the rate reads "-" and confirm is disabled.
        assertEquals("-" to false, text(cantor, ViewIds.rateLabel) to cantor.findViewById<Button>(ViewIds.btnCantorConfirm).isEnabled)
        // Max fills in the whole EUR wallet and quotes it
        cantor.findViewById<View>(ViewIds.btnMax).performClick()
        waitUntil { text(cantor, ViewIds.rateLabel) == "1 EUR = 4.30 PLN" }
        // Max fills in the whole EUR wallet, 100, written with two decimals.
        assertEquals("100.00", cantor.findViewById<View>(ViewIds.sellAmountInput).findViewById<EditText>(R.id.etCurrencyAmount).text.toString())

        // more than the 100 EUR in the wallet: the server refuses and the screen says so
        enter(cantor, "200")
        // 200 lies inside the 10–1000 range, so the screen quotes it and enables confirm; the
        // refusal comes only after the click, and the screen stays on the exchange destination.
        waitUntil { cantor.findViewById<Button>(ViewIds.btnCantorConfirm).isEnabled }
        cantor.findViewById<Button>(ViewIds.btnCantorConfirm).performClick()
        waitUntil { texts(cantor.window.decorView).contains(cantor.getString(R.string.cantor_exchange_error_message)) }
        assertEquals(R.id.cantorExchangeFragment, destination(cantor))
    }

    @Test
    fun confirmedExchangeShowsTheResultFromTheStatusTopicAndMovesBothWallets() {
        val cantor = openExchange("pub-10e")
        waitUntil { cantor.findViewById<View>(ViewIds.firstCurrencySelector).findViewById<TextView>(R.id.tvCurrencyCode).text == "PLN" }
        // Selling PLN at 4.30, 430 PLN buys 100 EUR: PLN goes 1000 − 430 = 570 and EUR 100 + 100 =
        // 200, the values asserted below.
        enter(cantor, "430")
        waitUntil { cantor.findViewById<Button>(ViewIds.btnCantorConfirm).isEnabled }
        cantor.findViewById<Button>(ViewIds.btnCantorConfirm).performClick()
        // The result destination follows the status that arrives later, not the confirm call, so
        // this wait gets a longer limit.
        waitUntil(10) { destination(cantor) == R.id.cantorExchangeResultFragment }
        settle()
        assertEquals(cantor.getString(R.string.cantor_result_success_title), text(cantor, ViewIds.resultTitle))
        assertEquals(cantor.getString(R.string.cantor_result_success_description, "100.00", "EUR"), text(cantor, ViewIds.resultDescription))
        val wallets = Exchange.server.balances("pub-10e").associate { it.get("currency").asString to it.get("availableFunds").asBigDecimal }
        // compareTo is used rather than equals, because BigDecimal equals also compares scale, so
        // 570 and 570.00 would differ.
        assertEquals(0, BigDecimal("570").compareTo(wallets.getValue("PLN")))
        assertEquals(0, BigDecimal("200").compareTo(wallets.getValue("EUR")))
    }

    @Test
    fun exchangeWhoseStatusDoesNotArriveWithin10SecondsShowsTheErrorResult() {
        val cantor = openExchange("pub-10f")
        waitUntil { cantor.findViewById<View>(ViewIds.firstCurrencySelector).findViewById<TextView>(R.id.tvCurrencyCode).text == "PLN" }
        enter(cantor, "430")
        waitUntil { cantor.findViewById<Button>(ViewIds.btnCantorConfirm).isEnabled }
        // 60_000 holds the status back far beyond the 10 seconds in the test's name, so the screen
        // shows the error result; the finally block puts 300 back on the shared server even if the
        // wait fails.
        Exchange.server.exchange.cantorSettleMs = 60_000
        try {
            cantor.findViewById<Button>(ViewIds.btnCantorConfirm).performClick()
            waitUntil(15) { destination(cantor) == R.id.cantorExchangeResultFragment }
        } finally {
            Exchange.server.exchange.cantorSettleMs = 300
        }
        settle()
        assertEquals(cantor.getString(R.string.cantor_result_error_title), text(cantor, ViewIds.resultTitle))
        assertEquals(cantor.getString(R.string.cantor_result_error_description), text(cantor, ViewIds.resultDescription))
    }
}
