/*
 * Exercises the BTC-PLN pair screen, the wallet picker and the offers tab of MainActivity through
 * Robolectric against Exchange.server. loggedIn seeds the market, makes a last trade at 100000
 * between two helper users, and gives the user 10000 PLN and 1 BTC. pairScreen opens MainActivity
 * with a market_pair extra and waits until the pair and its PLN wallet show. Each test fills the
 * offer form or selects rows, taps buy or delete, and answers the dialogs found through
 * ShadowDialog. It then checks the offers, stop offers or balances the server holds, read under
 * the exchange's lock.
 */
package net.ixmedor.bitcoin.stockExchange.transaction

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.Spinner
import android.widget.TextView
import app.di2.TraderAppComponent
import app.offers.ui2.OfferActionDialog
import app.resources2.ViewIds
import app.storage.ApiKeys
import dialogs.OfferCreatedDialog
import dialogs.RateDifferenceDialog
import net.ixmedor.bitcoin.R
import net.ixmedor.bitcoin.application.TraderApp
import net.ixmedor.bitcoin.authorization.transaction.TransactionAuthorizationActivity
import net.ixmedor.bitcoin.balance.preview.BalancePreviewActivity
import net.ixmedor.bitcoin.main.MainActivity
import net.ixmedor.bitcoin.stockExchange.balance.SelectBalanceActivity
import net.ixmedor.bitcoin.stockExchange.widget.currencyEditText.CurrencyEditTextLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import testing.AppTestRunner
import testing.nextStarted
import testing.server.Exchange
import testing.settle
import testing.waitUntil
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import app.offers.ui2.OfferHistoryDialog
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.gson.JsonParser
import transactionhistory.TransactionHistoryAdapter
import java.math.BigDecimal

/** Wallets for the pair, limit/market/stop offers, my offers and the offers tab. */
@RunWith(AppTestRunner::class)
class OffersTest {

    private val app get() = RuntimeEnvironment.getApplication() as TraderApp
    private val graph get() = app.daggerComponent as TraderAppComponent
    private val server get() = Exchange.server

    /** A user with PLN and BTC, and a last trade at 100000 between two others, so the pair has a rate. */
    private fun loggedIn(publicKey: String) {
        server.seedMarket("BTC-PLN")
        // Helper users are named after publicKey, so each test's trade stays between its own
        // users.
        listOf("$publicKey-s", "$publicKey-b").forEach { server.addUser(it, "p") }
        server.deposit("$publicKey-s", "BTC", "1")
        server.deposit("$publicKey-b", "PLN", "100000")
        // A matching 0.01 sell and buy at 100000 give the pair the rate that 150000 and 90000 are
        // later judged far from.
        server.placeOffer("$publicKey-s", "BTC-PLN", "SELL", "0.01", "100000")
        server.placeOffer("$publicKey-b", "BTC-PLN", "BUY", "0.01", "100000")
        server.addUser(publicKey, "priv-$publicKey")
        server.deposit(publicKey, "PLN", "10000")
        server.deposit(publicKey, "BTC", "1")
        graph.userManager.get().publishKeys(ApiKeys(publicKey, "priv-$publicKey"))
    }

    /** The pair screen as the program opens it for a market_pair extra (external launch, push, login). */
    private fun pairScreen(): MainActivity {
        val intent = Intent(app, MainActivity::class.java).putExtra("market_pair", "BTC-PLN")
        val main = Robolectric.buildActivity(MainActivity::class.java, intent).setup().get()
        // Waiting for both the PLN wallet value and the pair label means the pair has loaded
        // before anything is typed.
        waitUntil { main.findViewById<TextView>(R.id.secondBalanceValue)?.text?.endsWith("PLN") == true }
        waitUntil { main.findViewById<TextView>(R.id.tradingPairLabel).text == "BTC/PLN" }
        return main
    }

    /**
     * The form fields are CurrencyEditTextLayouts; text goes into their inner EditText.
     */
    private fun Activity.field(id: Int) = findViewById<CurrencyEditTextLayout>(id).editText

    /** Types the total (the field locked at first, so the rate follows from it) and then the amount. */
    private fun Activity.type(total: String?, amount: String) {
        // A null total leaves that field untouched, as for the market offer, where only the amount
        // is typed.
        total?.let { field(R.id.operationValueEditText).setText(it) }
        field(R.id.currencyEditTextQuantity).setText(amount)
        settle(100)
    }

    private fun Activity.buy() = findViewById<View>(R.id.buySellButton).performClick()

    private fun texts(view: View): List<String> = when (view) {
        is TextView -> listOf(view.text.toString())
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    private inline fun <reified T : Dialog> dialog(): T {
        // Polls until the newest dialog is a T and is showing; the reified type is what makes the
        // "is T" check possible.
        waitUntil { ShadowDialog.getLatestDialog() is T && ShadowDialog.getLatestDialog().isShowing }
        return ShadowDialog.getLatestDialog() as T
    }

    /**
     * Read under the lock on server.exchange, like the other direct reads of it below.
     */
    private fun myOffers(publicKey: String) = synchronized(server.exchange) { server.exchange.offers(server.user(publicKey), "BTC-PLN") }

    private fun btc(publicKey: String) =
        server.balances(publicKey).single { it.get("currency").asString == "BTC" }.get("availableFunds").asBigDecimal

    private fun myStops(publicKey: String) = synchronized(server.exchange) { server.exchange.stops(server.user(publicKey), "BTC-PLN") }

    @Test
    fun pairWalletsShowSwapAndOpenAWalletPreview() {
        loggedIn("pub-7a")
        val savings = server.addBalance("pub-7a", "PLN", "Savings")
        server.deposit("pub-7a", "PLN", "5000", savings)
        val main = pairScreen()
        main.findViewById<View>(R.id.balanceRect).performClick()
        val started = shadowOf(main).nextStartedActivity
        assertEquals(SelectBalanceActivity::class.java.name, started.component!!.className)

        val select = Robolectric.buildActivity(SelectBalanceActivity::class.java, started).setup().get()
        val pln = select.findViewById<View>(R.id.secondCurrencyBalanceItem)
        val rows = pln.findViewById<LinearLayout>(R.id.balancesGroup)
        waitUntil { rows.childCount == 2 }
        assertTrue(texts(rows).contains("Savings"))
        // "Available" values the wallets in the fiat currency: PLN wallets sum to PLN itself
        select.findViewById<View>(R.id.toggleBalanceLayout).performClick()
        assertTrue(select.findViewById<View>(R.id.availableFundsMode).isActivated)
        // 10000 in the main wallet plus 5000 in Savings gives 15000.00 PLN.
        assertEquals("≈15000.00 PLN", pln.findViewById<TextView>(R.id.balancesSumTextView).text.toString())
        rows.getChildAt(1).performClick()
        // Tapping the second row, Savings, makes it the pair's PLN wallet on the server, as the
        // second entry of pairConfig shows.
        waitUntil { server.user("pub-7a").pairConfig["BTC-PLN"]?.second?.id == savings }

        pln.findViewById<View>(R.id.currencyGroup).performClick()
        val preview = nextStarted(select)
        assertEquals(BalancePreviewActivity::class.java.name, preview.component!!.className)
        assertEquals("PLN", preview.getStringExtra("currency"))

        // the pair screen shows the chosen wallet, and an offer locks its funds there
        val again = pairScreen()
        // The pair screen now shows only the Savings wallet's 5000.00.
        waitUntil { again.findViewById<TextView>(R.id.secondBalanceValue).text == "5000.00 PLN" }
        // A total of 1000 for 0.01 BTC is the 100000 rate; the new offer's secondBalanceId must
        // then be the Savings id.
        again.type("1000", "0.01")
        again.buy()
        waitUntil { myOffers("pub-7a").singleOrNull()?.get("secondBalanceId")?.asString == savings }
    }

    @Test
    fun limitOfferShowsItsTotalWarnsOfAFarRateAndIsCreated() {
        loggedIn("pub-7b")
        val main = pairScreen()
        // A total of 7500 for 0.05 BTC makes the rate 7500 / 0.05 = 150000.00, which triggers the
        // far-rate warning.
        main.type("7500", "0.05")
        waitUntil { main.field(R.id.currencyEditTextExchangeRate).text.toString() == "150000.00" }

        main.buy()
        dialog<RateDifferenceDialog>().findViewById<View>(ViewIds.rateDifferenceConfirm).performClick()
        val created = dialog<OfferCreatedDialog>().findViewById<TextView>(ViewIds.offerCreatedTitle)
        assertEquals(app.getString(R.string.offer_created_title_text), created.text.toString())
        // singleOrNull keeps the wait going while there is no offer or more than one.
        waitUntil { myOffers("pub-7b").singleOrNull()?.get("rate")?.asString == "150000.00" }
    }

    @Test
    fun marketOfferWarningIsPostponedAndPinIsAskedWhenRequired() {
        loggedIn("pub-7c")
        // An extra 0.5 BTC on sale at 100000 gives the market buys something to fill.
        server.placeOffer("pub-7c-s", "BTC-PLN", "SELL", "0.5", "100000")
        val main = pairScreen()
        // Position 1 switches the form to the market offer this test is about.
        main.findViewById<Spinner>(R.id.spinner).setSelection(1)
        settle(200)
        main.type(null, "0.01")

        main.buy()
        val warning = dialog<RateDifferenceDialog>()
        // Ticking the checkbox before confirming postpones the warning, so the next buy skips it.
        warning.findViewById<CheckBox>(ViewIds.rateDifferenceCheckBox).isChecked = true
        warning.findViewById<View>(ViewIds.rateDifferenceConfirm).performClick()
        dialog<OfferCreatedDialog>().dismiss()
        // Each filled 0.01 buy adds to the 1 BTC deposit: 1.01 now, and 1.02 after the PIN.
        waitUntil { btc("pub-7c").compareTo(BigDecimal("1.01")) == 0 }

        graph.appSettings.get().setRequirePinForTransaction(true)
        main.buy()
        // no warning this time: the PIN screen comes at once
        val pin = shadowOf(main).nextStartedActivity
        assertEquals(TransactionAuthorizationActivity::class.java.name, pin.component!!.className)
        // With a PIN required, the buy goes through only after RESULT_OK comes back from
        // TransactionAuthorizationActivity.
        shadowOf(main).receiveResult(pin, Activity.RESULT_OK, null)
        waitUntil { btc("pub-7c").compareTo(BigDecimal("1.02")) == 0 }
    }

    @Test
    fun tooLittleFundsShowsTheServersError() {
        loggedIn("pub-7d")
        val main = pairScreen()
        // 0.5 BTC for 50000 PLN is more than the 10000 PLN deposit, so the server refuses and no
        // offer is stored.
        main.type("50000", "0.5")
        main.buy()
        val message = app.getString(R.string.error_insufficient_funds)
        waitUntil { texts(main.window.decorView).contains(message) }
        assertTrue(myOffers("pub-7d").isEmpty())
    }

    @Test
    fun stopLimitOfferIsCreatedAndAnInvalidStopRateAsksFirst() {
        loggedIn("pub-7e")
        val main = pairScreen()
        // Position 2 is the stop-limit form with its trigger rate field.
        main.findViewById<Spinner>(R.id.spinner).setSelection(2)
        settle(200)
        main.field(R.id.triggerRateEditText).setText("110000")
        // 1100 for 0.01 gives 110000, equal to the trigger, and the offer is stored as a stop with
        // stopRate 110000.00.
        main.type("1100", "0.01")
        main.buy()
        waitUntil { myStops("pub-7e").singleOrNull()?.get("stopRate")?.asString == "110000.00" }

        main.field(R.id.triggerRateEditText).setText("90000")
        // The 90000 trigger makes the screen ask first; once confirmed, the offer is found among
        // the plain offers at 90000.00 rather than among the stops.
        main.type("900", "0.01")
        main.buy()
        assertEquals("The trigger rate 90000 PLN differs a lot from the market rate.",
            dialog<RateDifferenceDialog>().findViewById<TextView>(ViewIds.rateDifferenceMessage).text.toString())
        dialog<RateDifferenceDialog>().findViewById<View>(ViewIds.rateDifferenceConfirm).performClick()
        waitUntil { myOffers("pub-7e").singleOrNull()?.get("rate")?.asString == "90000.00" }
    }

    @Test
    fun myOffersOnThePairAreListedAndCancelled() {
        loggedIn("pub-7f")
        server.placeOffer("pub-7f", "BTC-PLN", "BUY", "0.02", "90000")
        val main = pairScreen()
        main.findViewById<View>(R.id.offersButton).performClick()
        val list = main.findViewById<RecyclerView>(R.id.offersRecyclerView)
        // A delete button inside the list shows that the rows are bound.
        waitUntil { list.findViewById<View>(R.id.delete) != null }
        assertTrue(texts(list).contains(app.getString(R.string.page_my_ads)))

        // an offer placed now comes to the list live, and the cancelled one leaves it
        server.placeOffer("pub-7f", "BTC-PLN", "BUY", "0.02", "80000")
        waitUntil { texts(list).contains("80000.00") }
        list.findViewById<View>(R.id.delete).performClick()
        val offer = dialog<OfferActionDialog>()
        // Each label is read from the first child of the value view's parent.
        fun label(id: Int) = ((offer.findViewById<View>(id).parent as ViewGroup).getChildAt(0) as TextView).text.toString()
        assertEquals(listOf("Rate PLN", "Amount BTC", "Value"), listOf(label(ViewIds.amountValue), label(ViewIds.dateValue), label(ViewIds.pairName)))
        // The cancel button is found by its text among all the views of the dialog.
        views(offer.window!!.decorView).filterIsInstance<TextView>().first { it.text.toString() == "Cancel offer" }.performClick()
        // Only the 80000 offer placed after opening remains; the 90000 one is cancelled.
        waitUntil { myOffers("pub-7f").map { it.get("rate").asString } == listOf("80000.00") }
        waitUntil { !texts(list).contains("90000.00") }
    }

    /** The offers tab of the bottom bar, as a tap on it opens it. */
    private fun offersTab(): MainActivity {
        val main = Robolectric.buildActivity(MainActivity::class.java, Intent(app, MainActivity::class.java)).setup().get()
        // Setting selectedItemId acts like a tap on the offers item.
        main.findViewById<BottomNavigationView>(R.id.bottomNavigationMenu).selectedItemId = R.id.navigation_offers
        waitUntil { main.findViewById<View>(ViewIds.offersPager) != null }
        return main
    }

    private fun views(view: View): List<View> =
        listOf(view) + if (view is ViewGroup) (0 until view.childCount).flatMap { views(view.getChildAt(it)) } else emptyList()

    /** The list row showing [text]. */
    private fun row(root: View, text: String): View {
        var v: View = views(root).filterIsInstance<TextView>().first { it.text.toString() == text }
        // Climbs from the matching text to the view whose parent is a RecyclerView, which is the
        // row; it fails if there is no such ancestor.
        while (v.parent !is RecyclerView) v = v.parent as View
        return v
    }

    private fun placeStop(publicKey: String, stopRate: String) = synchronized(server.exchange) {
        // The stop offer is created directly on the server from the JSON body createStop takes,
        // with rate equal to stopRate.
        val body = JsonParser.parseString("""{"offerType":"Buy","amount":"0.01","stopRate":"$stopRate","rate":"$stopRate","mode":"stop-limit"}""")
        server.exchange.createStop(server.user(publicKey), "BTC-PLN", body.asJsonObject)
    }

    @Test
    fun offersTabDeletesTheSelectedOffersAndStopOffers() {
        loggedIn("pub-7g")
        listOf("90000", "80000", "70000").forEach { server.placeOffer("pub-7g", "BTC-PLN", "BUY", "0.02", it) }
        placeStop("pub-7g", "110000")
        // The returned value lets the test cancel this stop on the server later.
        val gone = placeStop("pub-7g", "120000")
        val main = offersTab()
        val pager = main.findViewById<ViewPager>(ViewIds.offersPager)

        waitUntil { views(pager).any { it is TextView && it.text == "70000.00" } }
        // A long press on 90000 and then a plain tap on 80000 select both, after which the delete
        // action becomes active.
        row(pager, "90000.00").performLongClick()
        waitUntil { true }
        row(pager, "80000.00").performClick()
        waitUntil { main.findViewById<View>(ViewIds.deleteOffers).isActivated }
        main.findViewById<View>(ViewIds.deleteOffers).performClick()
        // Both selected offers are deleted; only 70000.00 stays.
        waitUntil { myOffers("pub-7g").map { it.get("rate").asString } == listOf("70000.00") }

        // Page 1 of the pager holds the stop offers.
        pager.currentItem = 1
        waitUntil { views(pager).any { it is TextView && it.text == "110000.00" } }
        // the list may still reload after the first delete, which drops a selection made before it
        waitUntil {
            // Each pass long-presses only while the action is inactive, then checks again.
            if (!main.findViewById<View>(ViewIds.deleteStopOffers).isActivated) row(pager, "110000.00").performLongClick()
            settle(300)
            main.findViewById<View>(ViewIds.deleteStopOffers).isActivated
        }
        main.findViewById<View>(ViewIds.deleteStopOffers).performClick()
        // Of the two stops, only the 120000 one remains.
        waitUntil { myStops("pub-7g").size == 1 }

        // a stop offer already gone from the server is not reported as deleted
        waitUntil {
            if (!main.findViewById<View>(ViewIds.deleteStopOffers).isActivated) row(pager, "120000.00").performLongClick()
            settle(300)
            main.findViewById<View>(ViewIds.deleteStopOffers).isActivated
        }
        // The selected 120000 stop is cancelled on the server first, so the delete that follows
        // finds it missing and the screen shows the failure message.
        synchronized(server.exchange) { server.exchange.cancelStop(server.user("pub-7g"), "BTC-PLN", gone) }
        main.findViewById<View>(ViewIds.deleteStopOffers).performClick()
        waitUntil { "The offers could not be deleted." in texts(main.window.decorView) }
    }

    @Test
    fun tradeHistoryLoadsItsPagesByCursorAndOpensATrade() {
        loggedIn("pub-7h")
        // 12 matched 0.001 trades for pub-7h, each placed after a sell by the -s helper.
        repeat(12) {
            server.placeOffer("pub-7h-s", "BTC-PLN", "SELL", "0.001", "100000")
            server.placeOffer("pub-7h", "BTC-PLN", "BUY", "0.001", "100000")
        }
        val main = offersTab()
        val pager = main.findViewById<ViewPager>(ViewIds.offersPager)
        // Page 2 holds the trade history.
        pager.currentItem = 2
        val history = views(pager).filterIsInstance<RecyclerView>().single { it.adapter is TransactionHistoryAdapter }
        // 12 trades and their pair's header: the first page holds 10, the cursor brings the other 2
        waitUntil { history.scrollToPosition(history.adapter!!.itemCount - 1); history.adapter!!.itemCount == 13 }
        settle()
        // After settle, the count is still 13, so no further page adds rows.
        assertEquals(13, history.adapter!!.itemCount)

        history.scrollToPosition(0)
        waitUntil { true }
        // Tapping a trade row opens OfferHistoryDialog for that trade.
        row(history, "0.00100000").performClick()
        assertEquals("BTC/PLN", dialog<OfferHistoryDialog>().findViewById<TextView>(ViewIds.pairSymbol).text)
        // This user's buy came after the resting sell, and the trade shows as Taker.
        assertTrue(dialog<OfferHistoryDialog>().findViewById<TextView>(ViewIds.offerTypeValue).text.endsWith("/Taker"))
        val total = dialog<OfferHistoryDialog>().findViewById<TextView>(ViewIds.totalDetail)
        // The total is 0.001 × 100000 = 100.00 PLN; its label is read from the first child of the
        // value's parent.
        assertEquals(listOf("Total (PLN)", "100.00"), listOf(((total.parent as ViewGroup).getChildAt(0) as TextView).text.toString(), total.text.toString()))
    }
}
