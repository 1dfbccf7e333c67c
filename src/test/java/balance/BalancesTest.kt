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
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import testing.AppTestRunner
import testing.server.Exchange
import testing.waitUntil

/** Issue 8: balances list, wallet preview, rename, crypto deposit. */
@RunWith(AppTestRunner::class)
class BalancesTest {

    private val app get() = RuntimeEnvironment.getApplication() as TraderApp
    private val graph get() = app.daggerComponent as TraderAppComponent

    private fun loggedIn(publicKey: String) {
        Exchange.server.seedMarket("BTC-PLN")
        Exchange.server.addUser(publicKey, "priv-$publicKey")
        Exchange.server.deposit(publicKey, "PLN", "1234.5")
        graph.userManager.get().publishKeys(ApiKeys(publicKey, "priv-$publicKey"))
    }

    @Test
    fun balanceTabShowsTheWalletsAndTheFiatTotal() {
        loggedIn("pub-8a")
        val main = Robolectric.buildActivity(MainActivity::class.java, Intent(app, MainActivity::class.java)).setup().get()
        main.findViewById<BottomNavigationView>(R.id.bottomNavigationMenu).selectedItemId = R.id.navigation_balance
        waitUntil { main.findViewById<TextView>(ViewIds.totalBalanceText)?.text?.let { it.contains("234.50") && it.endsWith("PLN") } == true }
    }

    @Test
    fun renameRefusesAnEmptyNameAndRenamesTheWallet() {
        loggedIn("pub-8c")
        val intent = Intent(app, BalancePreviewActivity::class.java).putExtra("currency", "PLN")
        val preview = Robolectric.buildActivity(BalancePreviewActivity::class.java, intent).setup().get()
        waitUntil { (preview.findViewById<android.widget.AdapterView<*>>(ViewIds.spinner).adapter?.count ?: 0) > 0 }
        waitUntil {
            preview.findViewById<android.view.View>(ViewIds.showMoreButton).performClick()
            ShadowPopupMenu.getLatestPopupMenu()?.menu?.findItem(R.id.renameBalance) != null
        }
        preview.onMenuItemClick(ShadowPopupMenu.getLatestPopupMenu().menu.findItem(R.id.renameBalance))
        val dialog = ShadowDialog.getLatestDialog() as RenameBalanceDialog
        val name = dialog.findViewById<EditText>(ViewIds.renameDialogEditText)
        val confirm = dialog.findViewById<TextView>(ViewIds.renameDialogConfirmButton)

        name.setText("")
        waitUntil { true }
        assertFalse(confirm.isEnabled)
        name.setText("Savings")
        waitUntil { confirm.isEnabled }
        confirm.performClick()
        waitUntil { Exchange.server.balances("pub-8c").single().get("name").toString() == "\"Savings\"" }
    }

    @Test
    fun cryptoDepositShowsTheWalletAddress() {
        loggedIn("pub-8d")
        Exchange.server.deposit("pub-8d", "BTC", "0.5")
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

    private fun texts(view: android.view.View): List<String> = when (view) {
        is TextView -> listOf(view.text.toString())
        is android.view.ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }
}
