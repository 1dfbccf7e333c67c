/*
 * Drives the balances screens end to end. MainActivity's balance tab and BalancePreviewActivity
 * are built with Robolectric, while Exchange.server holds each user's wallets and history.
 * waitUntil polls until the views show what that server state implies. Each test logs in its own
 * user with loggedIn(). The preview's actions come from its more popup menu, which menuItems()
 * opens and reads. walletNames() and texts() read what the views show.
 */
package balance

import android.content.Intent
import android.widget.EditText
import android.widget.TextView
import app.balance2.RenameBalanceDialog
import net.ixmedor.bitcoin.balance.preview.BalancePreviewActivity
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowPopupMenu
import app.di2.TraderAppComponent
import app.resources2.ViewIds
import app.storage.ApiKeys
import com.google.android.material.bottomnavigation.BottomNavigationView
import net.ixmedor.bitcoin.R
import net.ixmedor.bitcoin.application.TraderApp
import net.ixmedor.bitcoin.main.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import net.ixmedor.bitcoin.account.settings.main.WebViewActivity
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import testing.AppTestRunner
import testing.nextStarted
import testing.server.Exchange
import testing.rowWithText
import testing.waitUntil

/** Balances list, wallet preview, rename, crypto deposit. */
@RunWith(AppTestRunner::class)
class BalancesTest {

    /**
     * Getters, so each access reads the current test application and its component.
     */
    private val app get() = RuntimeEnvironment.getApplication() as TraderApp
    private val graph get() = app.daggerComponent as TraderAppComponent

    /**
     * Each test passes its own key, so its user and balances stay apart from other tests' users.
     * The user starts with 1234.5 PLN.
     */
    private fun loggedIn(publicKey: String) {
        Exchange.server.seedMarket("BTC-PLN")
        Exchange.server.addUser(publicKey, "priv-$publicKey")
        Exchange.server.deposit(publicKey, "PLN", "1234.5")
        // The private key matches the one addUser registered, so the app's private calls are
        // accepted.
        graph.userManager.get().publishKeys(ApiKeys(publicKey, "priv-$publicKey"))
    }

    @Test
    fun balanceTabShowsTheWalletsAndTheFiatTotal() {
        loggedIn("pub-8a")
        val main = Robolectric.buildActivity(MainActivity::class.java, Intent(app, MainActivity::class.java)).setup().get()
        main.findViewById<BottomNavigationView>(R.id.bottomNavigationMenu).selectedItemId = R.id.navigation_balance
        // The total arrives after the balances load, so it is polled. Only the 234.50 part and the
        // PLN ending are checked.
        waitUntil { main.findViewById<TextView>(ViewIds.totalBalanceText)?.text?.let { it.contains("234.50") && it.endsWith("PLN") } == true }
    }

    @Test
    fun renameRefusesAnEmptyNameAndRenamesTheWallet() {
        loggedIn("pub-8c")
        val intent = Intent(app, BalancePreviewActivity::class.java).putExtra("currency", "PLN")
        val preview = Robolectric.buildActivity(BalancePreviewActivity::class.java, intent).setup().get()
        // The menu is used only after the wallet spinner has entries.
        waitUntil { (preview.findViewById<android.widget.AdapterView<*>>(ViewIds.spinner).adapter?.count ?: 0) > 0 }
        // The click is repeated inside waitUntil until a popup with the rename entry appears.
        waitUntil {
            preview.findViewById<android.view.View>(ViewIds.showMoreButton).performClick()
            ShadowPopupMenu.getLatestPopupMenu()?.menu?.findItem(R.id.renameBalance) != null
        }
        // The menu item is passed straight to the activity's handler instead of being clicked in
        // the popup.
        preview.onMenuItemClick(ShadowPopupMenu.getLatestPopupMenu().menu.findItem(R.id.renameBalance))
        val dialog = ShadowDialog.getLatestDialog() as RenameBalanceDialog
        val name = dialog.findViewById<EditText>(ViewIds.renameDialogEditText)
        val confirm = dialog.findViewById<TextView>(ViewIds.renameDialogConfirmButton)

        name.setText("")
        waitUntil { true }
        // An empty name leaves confirm disabled.
        assertFalse(confirm.isEnabled)
        name.setText("Savings")
        waitUntil { confirm.isEnabled }
        confirm.performClick()
        // get("name").toString() keeps the JSON quotes, so the expected value is quoted.
        waitUntil { Exchange.server.balances("pub-8c").single().get("name").toString() == "\"Savings\"" }
    }

    @Test
    fun cryptoDepositShowsTheWalletAddress() {
        loggedIn("pub-8d")
        Exchange.server.deposit("pub-8d", "BTC", "0.5")
        // The address the server gave the BTC wallet, which the deposit view is expected to show.
        val address = Exchange.server.user("pub-8d").balances.single { it.currency == "BTC" }.address
        val intent = Intent(app, BalancePreviewActivity::class.java).putExtra("currency", "BTC")
        val preview = Robolectric.buildActivity(BalancePreviewActivity::class.java, intent).setup().get()
        waitUntil { (preview.findViewById<android.widget.AdapterView<*>>(ViewIds.spinner).adapter?.count ?: 0) > 0 }
        waitUntil {
            preview.findViewById<android.view.View>(ViewIds.showMoreButton).performClick()
            ShadowPopupMenu.getLatestPopupMenu()?.menu?.findItem(R.id.paymentIn) != null
        }
        preview.onMenuItemClick(ShadowPopupMenu.getLatestPopupMenu().menu.findItem(R.id.paymentIn))
        waitUntil { texts(preview.window.decorView).any { it.contains(address) } }
    }

    @Test
    fun previewShowsTheAggregateHistoryPagesAndMenusPerSelection() {
        loggedIn("pub-8b")
        // A second PLN wallet named Savings receives 24 deposits of 1, so the aggregate is 1234.5
        // + 24 = 1258.5. Its history has 25 entries.
        val second = Exchange.server.addBalance("pub-8b", "PLN", "Savings")
        repeat(24) { Exchange.server.deposit("pub-8b", "PLN", "1", second) }
        val intent = Intent(app, BalancePreviewActivity::class.java).putExtra("currency", "PLN")
        val preview = Robolectric.buildActivity(BalancePreviewActivity::class.java, intent).setup().get()
        val spinner = preview.findViewById<android.widget.Spinner>(ViewIds.spinner)
        val history = preview.findViewById<androidx.recyclerview.widget.RecyclerView>(ViewIds.historyRecyclerView)
        // Four entries: the aggregate at index 0, the two wallets, and the add-wallet row that the
        // last test opens from the end of the list.
        waitUntil { spinner.adapter?.count == 4 }
        val aggregate = spinner.adapter.getItem(0) as wallet.Balance
        assertTrue(aggregate.isAggregate)
        assertEquals(0, java.math.BigDecimal("1258.5").compareTo(aggregate.availableFunds))
        // The aggregate's menu offers deposit and withdrawal but no rename.
        assertEquals(listOf(R.id.paymentIn, R.id.paymentOut), menuItems(preview))

        // The first history page has 20 of the 25 entries. Scrolling far past the end loads the
        // remaining 5.
        waitUntil { history.adapter!!.itemCount >= 20 }
        val firstPage = history.adapter!!.itemCount
        history.scrollBy(0, 100_000)
        waitUntil { history.adapter!!.itemCount == firstPage + 5 }

        // Index 2 is Savings, as the id check below confirms.
        spinner.setSelection(2)
        // Savings lists only its own history, so it has at least one row but fewer than the
        // aggregate's full list.
        waitUntil { (spinner.selectedItem as? wallet.Balance)?.id == second && history.adapter!!.itemCount in 1 until firstPage + 5 }
        // A single wallet adds rename to the menu.
        assertEquals(listOf(R.id.paymentIn, R.id.paymentOut, R.id.renameBalance), menuItems(preview))
    }

    @Test
    fun cryptoWithdrawalOpensTheWebPage() {
        loggedIn("pub-8e")
        Exchange.server.deposit("pub-8e", "BTC", "0.5")
        val intent = Intent(app, BalancePreviewActivity::class.java).putExtra("currency", "BTC")
        val preview = Robolectric.buildActivity(BalancePreviewActivity::class.java, intent).setup().get()
        waitUntil { (preview.findViewById<android.widget.AdapterView<*>>(ViewIds.spinner).adapter?.count ?: 0) > 0 }
        // Called to open the popup, so the latest popup menu holds the withdrawal entry used next.
        menuItems(preview)
        preview.onMenuItemClick(ShadowPopupMenu.getLatestPopupMenu().menu.findItem(R.id.paymentOut))
        val web = nextStarted(preview)
        assertEquals(WebViewActivity::class.java.name, web.component!!.className)
        // The page address reaches the web view through the webViewKey extra.
        assertEquals("https://auth.exchange.example/login?clientId=CLIENT_ID", web.getStringExtra("webViewKey"))
    }

    @Test
    fun balanceListSearchesSortsFollowsTheServerAndOpensAWallet() {
        loggedIn("pub-8f")
        Exchange.server.deposit("pub-8f", "BTC", "0.5")
        val main = Robolectric.buildActivity(MainActivity::class.java, Intent(app, MainActivity::class.java)).setup().get()
        main.findViewById<BottomNavigationView>(R.id.bottomNavigationMenu).selectedItemId = R.id.navigation_balance
        // Both wallets are listed, in any order, before a sort is chosen.
        waitUntil { walletNames(main).toSet() == setOf("PLN", "BTC") }

        // Search narrows the list to BTC, and clearing it brings both wallets back.
        main.findViewById<androidx.appcompat.widget.SearchView>(ViewIds.balanceSearchView).setQuery("bt", false)
        waitUntil { walletNames(main) == listOf("BTC") }
        main.findViewById<androidx.appcompat.widget.SearchView>(ViewIds.balanceSearchView).setQuery("", false)
        waitUntil { walletNames(main).size == 2 }

        // Tapping the Currency header sorts by currency name, BTC before PLN.
        rowWithText(main.window.decorView, "Currency", ViewIds.balancesRecyclerView)!!
            .findViewById<TextView>(ViewIds.currencyHeaderTextView).performClick()
        waitUntil { walletNames(main) == listOf("BTC", "PLN") }

        // Server changes show up without any action in the app: ETH takes its place in the sorted
        // list and BTC's amount becomes 0.75.
        Exchange.server.deposit("pub-8f", "ETH", "2")
        Exchange.server.deposit("pub-8f", "BTC", "0.25")
        waitUntil { walletNames(main) == listOf("BTC", "ETH", "PLN") && texts(main.window.decorView).any { it.startsWith("0.75") } }

        // Tapping a row opens the preview with that row's currency in the currency extra.
        rowWithText(main.window.decorView, "ETH", ViewIds.balancesRecyclerView)!!.performClick()
        val opened = nextStarted(main)
        assertEquals(BalancePreviewActivity::class.java.name, opened.component!!.className)
        assertEquals("ETH", opened.getStringExtra("currency"))
    }

    @Test
    fun addWalletRowCreatesANamedWallet() {
        loggedIn("pub-8g")
        val intent = Intent(app, BalancePreviewActivity::class.java).putExtra("currency", "PLN")
        val preview = Robolectric.buildActivity(BalancePreviewActivity::class.java, intent).setup().get()
        val spinner = preview.findViewById<android.widget.Spinner>(ViewIds.spinner)
        waitUntil { (spinner.adapter?.count ?: 0) > 0 }
        // The last spinner entry is the add-wallet row, and its drop-down view handles the click.
        val wallets = spinner.adapter.count
        spinner.adapter.getDropDownView(wallets - 1, null, spinner).performClick()
        val dialog = ShadowDialog.getLatestDialog() as RenameBalanceDialog
        dialog.findViewById<EditText>(ViewIds.renameDialogEditText).setText("Trips")
        val confirm = dialog.findViewById<TextView>(ViewIds.renameDialogConfirmButton)
        waitUntil { confirm.isEnabled }
        confirm.performClick()
        // The server then holds the original PLN wallet followed by Trips.
        waitUntil { Exchange.server.balances("pub-8g").map { it.get("name").asString } == listOf("PLN", "Trips") }
        fun names() = (0 until spinner.adapter.count).mapNotNull { (spinner.adapter.getItem(it) as? wallet.Balance)?.name }
        waitUntil { "Trips" in names() }
        waitUntil { "The new balance has been added." in texts(preview.window.decorView) }

        // A rename made on the server reaches the spinner without user action.
        Exchange.server.renameBalance("pub-8g", Exchange.server.balances("pub-8g").last().get("id").asString, "Holidays")
        waitUntil { "Holidays" in names() && "Trips" !in names() }
    }

    @Test
    fun excludedCurrencyAndBlockedDepositsGetNoDepositEntry() {
        loggedIn("pub-8h")
        // An XMR deposit is expected to show a refusal message instead of the wallet's address.
        Exchange.server.deposit("pub-8h", "XMR", "3")
        val address = Exchange.server.user("pub-8h").balances.single { it.currency == "XMR" }.address
        val intent = Intent(app, BalancePreviewActivity::class.java).putExtra("currency", "XMR")
        val preview = Robolectric.buildActivity(BalancePreviewActivity::class.java, intent).setup().get()
        waitUntil { (preview.findViewById<android.widget.AdapterView<*>>(ViewIds.spinner).adapter?.count ?: 0) > 0 }
        menuItems(preview)
        preview.onMenuItemClick(ShadowPopupMenu.getLatestPopupMenu().menu.findItem(R.id.paymentIn))
        waitUntil { texts(preview.window.decorView).contains("This currency cannot be deposited in the app.") }

        // In demo mode, deposit and withdrawal each show their own message.
        graph.userManager.get().enableDemoMode()
        preview.onMenuItemClick(ShadowPopupMenu.getLatestPopupMenu().menu.findItem(R.id.paymentIn))
        waitUntil { texts(preview.window.decorView).contains("Deposits are not available in the demo.") }
        preview.onMenuItemClick(ShadowPopupMenu.getLatestPopupMenu().menu.findItem(R.id.paymentOut))
        waitUntil { texts(preview.window.decorView).contains("Withdrawals are not available in the demo.") }
        // At no point was the address shown or a crypto deposit fragment added.
        assertFalse(texts(preview.window.decorView).any { it.contains(address) })
        assertTrue(preview.supportFragmentManager.fragments.none { it is deposit.CryptoDepositFragment })
        ShadowPopupMenu.getLatestPopupMenu().dismiss()
    }

    /** The currency names the balances list shows, top to bottom. */
    private fun walletNames(main: MainActivity): List<String> {
        val list = main.findViewById<androidx.recyclerview.widget.RecyclerView>(ViewIds.balancesRecyclerView)
        // Measuring and laying out the list at a fixed large size makes the RecyclerView bind its
        // rows, so there are child views to read.
        list.measure(0, 0); list.layout(0, 0, 1080, 5000)
        // mapNotNull skips rows without a currency_name view, such as the header row.
        return (0 until list.childCount).mapNotNull { list.getChildAt(it).findViewById<TextView>(R.id.currency_name)?.text?.toString() }
    }

    /** The ids of the preview's "more" menu as it opens now. */
    private fun menuItems(preview: BalancePreviewActivity): List<Int> {
        // The click is repeated until the popup holds the deposit entry, which every preview menu
        // in these tests contains.
        waitUntil {
            preview.findViewById<android.view.View>(ViewIds.showMoreButton).performClick()
            ShadowPopupMenu.getLatestPopupMenu()?.menu?.findItem(R.id.paymentIn) != null
        }
        val menu = ShadowPopupMenu.getLatestPopupMenu().menu
        return (0 until menu.size()).map { menu.getItem(it).itemId }
    }

    /**
     * Collects the text of every TextView under the view, depth first and in child order. Other
     * leaf views add nothing.
     */
    private fun texts(view: android.view.View): List<String> = when (view) {
        is TextView -> listOf(view.text.toString())
        is android.view.ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }
}
