/*
 * Drives the fiat deposit and withdrawal flows from the balance preview against the Exchange test
 * server. loggedIn seeds a market and a user with 1000 PLN, optionally sets the authenticator
 * method, then publishes the user's keys so the app's session holds them. flow opens the preview's
 * popup menu and builds the EvneLorOrWithdrawalActivity it starts; chooseMethod picks the card
 * method at index 0 or the other method at index 1, and cardOperation goes on to the amount screen
 * of the first card. Screens started for a result are built from the queued request and their
 * results handed back with receiveResult, since Robolectric does not run them on its own. Balances
 * are then read from the server to check that fees were applied.
 */
package net.ixmedor.bitcoin.balance.fiatdepositorwithdrawal

import android.app.Activity
import android.app.Dialog
import android.content.DialogInterface
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import app.deposit.DepositOrWithdrawalFragment
import app.dialog.PaymentCardsRulesDialog
import app.di2.TraderAppComponent
import app.evnelor.CardListFragment
import app.operation.PaymentCardDepositOrWithdrawalFragment
import app.resources2.ViewIds
import app.storage.ApiKeys
import java.math.BigDecimal
import java.net.URL
import net.ixmedor.bitcoin.R
import net.ixmedor.bitcoin.account.settings.main.WebViewActivity
import net.ixmedor.bitcoin.application.TraderApp
import net.ixmedor.bitcoin.balance.fiatdepositorwithdrawal.cardlist.addcard.MediatorWebView
import net.ixmedor.bitcoin.balance.fiatdepositorwithdrawal.enablegoogleauthenticator.EnableGoogleAuthenticatorActivity
import net.ixmedor.bitcoin.balance.preview.BalancePreviewActivity
import net.ixmedor.bitcoin.entergacode.EnterGaCodeActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowActivity
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowPopupMenu
import testing.AppTestRunner
import testing.nextStarted
import testing.server.Exchange
import testing.waitUntil

/** Fiat deposit and withdrawal, from the wallet preview's menu through the operation flow. */
@RunWith(AppTestRunner::class)
class FiatOperationsTest {

    private val app get() = RuntimeEnvironment.getApplication() as TraderApp
    private val graph get() = app.daggerComponent as TraderAppComponent

    /**
     * Every user starts with 1000 PLN available, the base of all balance checks below.
     */
    private fun loggedIn(publicKey: String, authenticator: Boolean = true) {
        Exchange.server.seedMarket("BTC-PLN")
        Exchange.server.addUser(publicKey, "priv-$publicKey")
        Exchange.server.deposit(publicKey, "PLN", "1000")
        // Without the method set, choosing the card method leads to enabling the authenticator
        // first.
        if (authenticator) Exchange.server.user(publicKey).twoFactorMethod = "google"
        // The keys match the pair added to the server, so the app's requests are accepted as this
        // user.
        graph.userManager.get().publishKeys(ApiKeys(publicKey, "priv-$publicKey"))
    }

    private fun preview(): BalancePreviewActivity {
        val preview = Robolectric.buildActivity(BalancePreviewActivity::class.java,
            Intent(app, BalancePreviewActivity::class.java).putExtra("currency", "PLN")).setup().get()
        // Waits until the spinner has at least one entry before the menu is used.
        waitUntil { (preview.findViewById<android.widget.AdapterView<*>>(ViewIds.spinner).adapter?.count ?: 0) > 0 }
        return preview
    }

    /** Opens the preview's "more" menu entry [item] and builds the operation flow it starts. */
    private fun flow(preview: BalancePreviewActivity, item: Int): EvneLorOrWithdrawalActivity {
        // The button is clicked on every poll, reopening the menu until the latest popup holds
        // item.
        waitUntil {
            preview.findViewById<View>(ViewIds.showMoreButton).performClick()
            ShadowPopupMenu.getLatestPopupMenu()?.menu?.findItem(item) != null
        }
        // Calls the preview's menu listener directly with the item instead of clicking the popup's
        // view.
        preview.onMenuItemClick(ShadowPopupMenu.getLatestPopupMenu().menu.findItem(item))
        return Robolectric.buildActivity(EvneLorOrWithdrawalActivity::class.java, nextStarted(preview)).setup().get()
    }

    /** The next screen [activity] started for a result, of class [screen] (earlier starts are passed over). */
    private fun startedForResult(activity: Activity, screen: Class<*>): ShadowActivity.IntentForResult {
        var next: ShadowActivity.IntentForResult? = null
        // Each poll takes one queued entry; entries for other screens are discarded, so they
        // cannot be read later.
        waitUntil { shadowOf(activity).nextStartedActivityForResult?.takeIf { it.intent.component?.className == screen.name }?.also { next = it } != null }
        return next!!
    }

    private fun chooseMethod(flow: EvneLorOrWithdrawalActivity, index: Int) {
        // Looked up on every poll: a container read once before the wait can be the view of a screen the flow replaced.
        val methods = { flow.findViewById<LinearLayout?>(ViewIds.operationsContainer) }
        // Exactly two methods are expected: index 0 is the card method, index 1 the other.
        waitUntil { methods()?.childCount == 2 }
        methods()!!.getChildAt(index).performClick()
    }

    private inline fun <reified T> fragment(flow: EvneLorOrWithdrawalActivity): T {
        // Waits until the container holds a fragment of T, then returns that instance.
        waitUntil { flow.supportFragmentManager.findFragmentById(R.id.fragmentContainer) is T }
        return flow.supportFragmentManager.findFragmentById(R.id.fragmentContainer) as T
    }

    private inline fun <reified T : Dialog> latestDialog(): T {
        // The latest dialog must be a T and showing; a newer dialog of another type keeps the wait
        // going.
        waitUntil { (ShadowDialog.getLatestDialog() as? T)?.isShowing == true }
        return ShadowDialog.getLatestDialog() as T
    }

    /** The card flow up to the amount screen of the user's only card. */
    private fun cardOperation(preview: BalancePreviewActivity, item: Int): EvneLorOrWithdrawalActivity {
        val flow = flow(preview, item)
        chooseMethod(flow, 0)
        val list = fragment<CardListFragment>(flow).requireView().findViewById<RecyclerView>(R.id.cardListRecyclerView)
        waitUntil { list.findViewHolderForAdapterPosition(0) != null }
        // Opens the card at position 0, the user's only card in the tests that use this.
        list.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        fragment<PaymentCardDepositOrWithdrawalFragment>(flow)
        return flow
    }

    private fun enter(flow: Activity, amount: String) {
        waitUntil { flow.findViewById<View>(ViewIds.valueEditText)?.isShown == true }
        // setText replaces any earlier amount, so a test can enter several amounts in turn.
        flow.findViewById<EditText>(ViewIds.valueEditText).setText(amount)
    }

    /** The code screen the flow opened: a wrong code is refused, the one the server sent passes. */
    private fun enterCode(flow: Activity, publicKey: String) {
        val request = startedForResult(flow, EnterGaCodeActivity::class.java)
        val codeScreen = Robolectric.buildActivity(EnterGaCodeActivity::class.java, request.intent).setup().get()
        val code = codeScreen.findViewById<EditText>(R.id.authorizationCodeEditText)
        val submit = codeScreen.findViewById<View>(R.id.submitButton)
        // The wrong code is chosen to differ from the server's last code: "111111" when that code
        // is "000000", otherwise "000000".
        code.setText(if (Exchange.server.lastTwoFactorCode(publicKey) == "000000") "111111" else "000000")
        // Submit is clicked only once it has a listener, because the screen sets it up after the
        // code text changes.
        waitUntil { submit.hasOnClickListeners() }
        submit.performClick()
        // The fbIcon view appears once the code is refused, and the screen stays open.
        waitUntil { codeScreen.findViewById<View>(R.id.fbIcon) != null }
        assertFalse(codeScreen.isFinishing)
        code.setText(Exchange.server.lastTwoFactorCode(publicKey))
        waitUntil { submit.hasOnClickListeners() }
        submit.performClick()
        waitUntil { codeScreen.isFinishing }
        val screen = shadowOf(codeScreen)
        // The code screen must finish with result code 9001; that code and its data are passed
        // back to the flow.
        assertEquals(9001, screen.resultCode)
        shadowOf(flow).receiveResult(request.intent, screen.resultCode, screen.resultIntent)
    }

    @Test
    fun cardNeedsTheAuthenticatorAndZenTheLinkedAccount() {
        loggedIn("pub-9a", authenticator = false)
        val flow = flow(preview(), R.id.paymentIn)

        // The user is not linked for the second method, so a dialog is shown; confirming opens the
        // web page set in zen_account_integration_url.
        chooseMethod(flow, 1)
        latestDialog<AlertDialog>().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        val page = nextStarted(flow)
        assertEquals(WebViewActivity::class.java.name, page.component!!.className)
        assertEquals(flow.getString(R.string.zen_account_integration_url), page.getStringExtra("webViewKey"))

        chooseMethod(flow, 0)
        // The card method with no authenticator starts the enabling screen for a result.
        val request = startedForResult(flow, EnableGoogleAuthenticatorActivity::class.java)
        // The server flag is set before the screen confirms, so the server reports the method
        // enabled when the flow checks again.
        Exchange.server.user("pub-9a").twoFactorMethod = "google"
        val enable = Robolectric.buildActivity(EnableGoogleAuthenticatorActivity::class.java, request.intent).setup().get()
        enable.findViewById<View>(R.id.enableGoogleAuthenticatorConfirm).performClick()
        waitUntil { enable.isFinishing }
        shadowOf(flow).receiveResult(request.intent, shadowOf(enable).resultCode, null)
        // After the result the flow goes on to the card list.
        fragment<CardListFragment>(flow)
    }

    @Test
    fun cardListAddsACardThroughItsPageAndDeletesItBySwipe() {
        loggedIn("pub-9b")
        // Four cards before adding one, so the list reaches five.
        repeat(4) { Exchange.server.addCard("pub-9b") }
        val flow = flow(preview(), R.id.paymentIn)
        chooseMethod(flow, 0)
        val list = fragment<CardListFragment>(flow).requireView().findViewById<RecyclerView>(R.id.cardListRecyclerView)

        waitUntil { flow.findViewById<View>(R.id.addCardButton).hasOnClickListeners() }
        flow.findViewById<View>(R.id.addCardButton).performClick()
        latestDialog<PaymentCardsRulesDialog>().findViewById<View>(R.id.rules_dialog_confirm_button).performClick()
        val request = startedForResult(flow, MediatorWebView::class.java)
        val page = request.intent.getStringExtra("EXTRA_URL")!!
        // The add-card page is served by the test server.
        assertTrue(page, page.startsWith(Exchange.server.baseUrl))
        URL(page).readText()
        // Result code 8001 with VERIFIED is handed back as the page's result, after which the list
        // reloads.
        shadowOf(flow).receiveResult(request.intent, 8001,
            Intent().putExtra("RESULT_DATA_FINISHED_PARAMETER_VALUE", "VERIFIED"))
        waitUntil { list.adapter!!.itemCount == 5 && list.findViewHolderForAdapterPosition(0) != null }
        flow.findViewById<View>(R.id.addCardButton).performClick()
        // A sixth card is refused with the limit message.
        waitUntil { "You have reached the limit of payment cards." in texts(flow.window.decorView) }

        // ItemTouchHelper registers itself as an item decoration, so it is found among the list's
        // decorations.
        val swipe = (0 until list.itemDecorationCount).map { list.getItemDecorationAt(it) }.filterIsInstance<ItemTouchHelper>().single()
        // Its private mCallback is read by reflection so the swipe can be simulated by calling
        // onSwiped directly.
        val callback = ItemTouchHelper::class.java.getDeclaredField("mCallback").apply { isAccessible = true }.get(swipe) as ItemTouchHelper.Callback
        callback.onSwiped(list.findViewHolderForAdapterPosition(0)!!, ItemTouchHelper.LEFT)
        assertEquals("Delete this payment card?", latestDialog<AlertDialog>().findViewById<TextView>(android.R.id.message)!!.text.toString())
        latestDialog<AlertDialog>().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        waitUntil { list.adapter!!.itemCount == 4 }
    }

    @Test
    fun cardDepositPreviewsTheFeeAndPaysThroughThePaymentPage() {
        loggedIn("pub-9c")
        Exchange.server.seedCurrency("PLN", precision = 2, feePercent = "1")
        Exchange.server.addCard("pub-9c")
        val preview = preview()
        val flow = cardOperation(preview, R.id.paymentIn)
        val action = flow.findViewById<View>(ViewIds.actionButton)

        enter(flow, "")
        waitUntil { true }
        // With no amount the action button gets no listener.
        assertFalse(action.hasOnClickListeners())
        enter(flow, "20000")
        // 20000 is over the single-operation limit.
        waitUntil { flow.findViewById<TextView>(ViewIds.valueErrorText).text.toString() == "The amount is over the limit of a single operation." }
        enter(flow, "60000")
        // 60000 passes the single check here but is over what is left of the monthly limit.
        waitUntil { flow.findViewById<TextView>(ViewIds.valueErrorText).text.toString() == "The amount is over what is left of your monthly limit." }
        enter(flow, "100")
        // 100 with a 1% fee credits 99.00.
        waitUntil { flow.findViewById<TextView>(ViewIds.valueWithCommissionText).text.startsWith("99.00") }
        waitUntil { action.hasOnClickListeners() }
        action.performClick()
        val request = startedForResult(flow, MediatorWebView::class.java)
        URL(request.intent.getStringExtra("EXTRA_URL")!!).readText()
        shadowOf(flow).receiveResult(request.intent, 8001,
            Intent().putExtra("RESULT_DATA_FINISHED_PARAMETER_VALUE", "SETTLED"))
        waitUntil { flow.isFinishing }
        waitUntil { texts(preview.window.decorView).contains("The payment has been settled.") }
        // 1000 plus 99.00 credited gives 1099.00.
        assertEquals("1099.00", Exchange.server.balances("pub-9c").single().get("availableFunds").asBigDecimal.toPlainString())
    }

    @Test
    fun cardWithdrawalTakesTheAuthenticatorCode() {
        loggedIn("pub-9d")
        Exchange.server.seedCurrency("PLN", precision = 2, feePercent = "1")
        Exchange.server.addCard("pub-9d")
        val preview = preview()
        val flow = cardOperation(preview, R.id.paymentOut)
        val action = flow.findViewById<View>(ViewIds.actionButton)

        // the server's single limit drops below the amount after the screen read it: the server refuses
        synchronized(Exchange.server.exchange) { Exchange.server.exchange.withdrawalSingleLimit = BigDecimal("300") }
        // The limit is put back in finally, so later checks and tests see 10000 even when a wait
        // fails.
        try {
            // 450 is under the limit the screen read, so the action is enabled, but over the 300
            // the server now applies.
            enter(flow, "450")
            waitUntil { action.hasOnClickListeners() }
            action.performClick()
            enterCode(flow, "pub-9d")
            waitUntil { texts(flow.window.decorView).contains("The amount is over the limit of a single transaction.") }
        } finally {
            synchronized(Exchange.server.exchange) { Exchange.server.exchange.withdrawalSingleLimit = BigDecimal("10000") }
        }
        // A refused withdrawal leaves the flow open and no success message on the preview.
        assertFalse(flow.isFinishing)
        assertFalse(texts(preview.window.decorView).contains("The withdrawal has been ordered."))

        enter(flow, "100")
        // 100 with a 1% fee debits 101.00.
        waitUntil { flow.findViewById<TextView>(ViewIds.valueWithCommissionText).text.startsWith("101.00") }
        waitUntil { action.hasOnClickListeners() }
        action.performClick()
        enterCode(flow, "pub-9d")
        waitUntil { flow.isFinishing }
        waitUntil { texts(preview.window.decorView).contains("The withdrawal has been ordered.") }
        // 1000 minus 101.00 gives 899.00.
        assertEquals("899.00", Exchange.server.balances("pub-9d").single().get("availableFunds").asBigDecimal.toPlainString())
    }

    @Test
    fun zenDepositAndWithdrawal() {
        loggedIn("pub-9e")
        Exchange.server.seedCurrency("PLN", precision = 2, feePercent = "1")
        // With the account linked, the second method goes straight to its amount screen without
        // the link dialog.
        Exchange.server.user("pub-9e").zenConnected = true
        val preview = preview()

        val deposit = flow(preview, R.id.paymentIn)
        chooseMethod(deposit, 1)
        fragment<DepositOrWithdrawalFragment>(deposit)
        enter(deposit, "50")
        val depositAction = deposit.findViewById<View>(ViewIds.actionButton)
        waitUntil { depositAction.hasOnClickListeners() }
        depositAction.performClick()
        latestDialog<AlertDialog>().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        waitUntil { deposit.isFinishing }
        // completeDeposits returns the count of deposits it completed; exactly one is expected.
        assertEquals(1, Exchange.server.completeDeposits())
        // 50 minus the 1% fee of 0.50 credits 49.50: 1000 plus 49.50 is 1049.50.
        assertEquals("1049.50", Exchange.server.balances("pub-9e").single().get("availableFunds").asBigDecimal.toPlainString())

        val withdrawal = flow(preview, R.id.paymentOut)
        chooseMethod(withdrawal, 1)
        fragment<DepositOrWithdrawalFragment>(withdrawal)
        enter(withdrawal, "30")
        val withdrawalAction = withdrawal.findViewById<View>(ViewIds.actionButton)
        waitUntil { withdrawalAction.hasOnClickListeners() }
        withdrawalAction.performClick()
        enterCode(withdrawal, "pub-9e")
        waitUntil { withdrawal.isFinishing }
        waitUntil { texts(preview.window.decorView).contains("The withdrawal has been ordered.") }
        // 30 plus the 0.30 fee debits 30.30: 1049.50 minus 30.30 is 1019.20.
        assertEquals("1019.20", Exchange.server.balances("pub-9e").single().get("availableFunds").asBigDecimal.toPlainString())
    }

    /**
     * Same walk as in the login tests, checking TextView first; no class is both a TextView and a
     * ViewGroup here, so the order does not change the result.
     */
    private fun texts(view: View): List<String> = when (view) {
        is TextView -> listOf(view.text.toString())
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }
}
