package net.ixmedor.bitcoin.cantor

import android.view.View
import android.view.ViewGroup
import android.widget.Button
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

/** Issue 10: the cantor (currency exchange), from the cantor label on the markets tab. */
@RunWith(AppTestRunner::class)
class CantorTest {

    private val app get() = RuntimeEnvironment.getApplication() as TraderApp
    private val users get() = (app.daggerComponent as TraderAppComponent).userManager.get()

    private fun texts(view: View): List<String> = when (view) {
        is TextView -> listOf(view.text.toString())
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    /** Taps the cantor label on the markets tab and returns the main activity. */
    private fun tapCantorLabel(): MainActivity {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        settle()
        main.findViewById<TextView>(ViewIds.cantorTextView).performClick()
        return main
    }

    /** A signed-in user with PLN and EUR wallets and the PLN/EUR cantor market; opens the cantor as the label does. */
    private fun openCantor(publicKey: String, vararg permissions: String, google: Boolean = false): CantorActivity {
        val server = Exchange.server
        server.seedCantorMarket("EUR/PLN", "4.30", mainMin = "10", mainMax = "1000")
        server.addUser(publicKey, "priv")
        server.deposit(publicKey, "PLN", "1000")
        server.deposit(publicKey, "EUR", "100")
        synchronized(server.exchange) {
            server.user(publicKey).permissions += permissions
            if (google) server.user(publicKey).twoFactorMethod = "google"
        }
        users.publishKeys(ApiKeys(publicKey, "priv"))
        val main = tapCantorLabel()
        var started: android.content.Intent? = null
        // (the main screen also asks for the notification permission)
        waitUntil { shadowOf(main).nextStartedActivity?.takeIf { it.component != null }?.also { started = it } != null }
        assertEquals(CantorActivity::class.java.name, started!!.component!!.className)
        val cantor = Robolectric.buildActivity(CantorActivity::class.java, started).setup().get()
        settle()
        return cantor
    }

    private fun destination(cantor: CantorActivity) =
        (cantor.supportFragmentManager.findFragmentById(R.id.cantorNavHost) as NavHostFragment).navController.currentDestination!!.id

    @Test
    fun guestSeesTheInfoBarAndAUserGetsTheScreenHisStatusPicks() {
        users.enableDemoMode()
        val main = tapCantorLabel()
        settle()
        assertTrue(texts(main.window.decorView).contains(main.getString(R.string.feature_not_available)))

        val cantor = openCantor("pub-10a")
        assertEquals(R.id.cantorActivationFragment, destination(cantor))
    }

    @Test
    fun activationShowsTheRequirementsLeadsToEachAndContinueAcceptsTheRegulations() {
        val cantor = openCantor("pub-10b")
        val nav = (cantor.supportFragmentManager.findFragmentById(R.id.cantorNavHost) as NavHostFragment).navController
        val list = cantor.findViewById<RecyclerView>(ViewIds.requirementsList)
        list.measure(0, 0); list.layout(0, 0, 1080, 1920)
        val rows = (0 until 2).map { list.findViewHolderForAdapterPosition(it)!!.itemView }
        assertEquals(listOf(cantor.getString(R.string.requirement_verified_user), cantor.getString(R.string.requirement_google_authenticator)),
            rows.map { it.findViewById<TextView>(ViewIds.requirementTitle).text.toString() })
        assertFalse(cantor.findViewById<Button>(ViewIds.btnCantorActivationContinue).isEnabled)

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
        waitUntil { destination(ready) == R.id.cantorExchangeFragment }
        assertTrue(Exchange.server.user("pub-10c").cantorJoined)
    }
}
