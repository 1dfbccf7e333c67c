package net.ixmedor.bitcoin.authorization.login

import android.Manifest
import android.app.Activity
import android.content.Intent
import net.ixmedor.bitcoin.application.TraderApp
import app.di2.TraderAppComponent
import org.junit.Assert.assertFalse
import org.robolectric.android.controller.ActivityController
import testing.settle
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import app.resources2.ViewIds
import net.ixmedor.bitcoin.main.MainActivity
import com.google.zxing.BarcodeFormat
import com.google.zxing.Result
import com.journeyapps.barcodescanner.BarcodeCallback
import com.journeyapps.barcodescanner.BarcodeResult
import com.journeyapps.barcodescanner.BarcodeView
import net.ixmedor.bitcoin.authorization.login.qrScan.QrScanActivity
import org.robolectric.RuntimeEnvironment
import net.ixmedor.bitcoin.R
import net.ixmedor.bitcoin.authorization.login.authKey.AuthKeyActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import net.ixmedor.bitcoin.authorization.launcher.LauncherActivity
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import testing.AppTestRunner
import testing.server.Exchange
import testing.waitUntil

/** Issue 5: login by pasted key or QR, PIN create/unlock/lockout, change PIN, PIN before an order, the session guard. */
@RunWith(AppTestRunner::class)
class LoginUnlockTest {

    private fun texts(view: View): List<String> = when (view) {
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        is TextView -> listOf(view.text.toString())
        else -> emptyList()
    }

    private fun shows(activity: Activity, text: Int) = activity.getString(text) in texts(activity.window.decorView)

    private val users get() = ((RuntimeEnvironment.getApplication() as TraderApp).daggerComponent as TraderAppComponent).userManager.get()

    private fun opened(activity: Activity): String? = shadowOf(activity).nextStartedActivity?.component?.className

    private val digits = listOf(R.id.keyboard0, R.id.keyboard1, R.id.keyboard2, R.id.keyboard3, R.id.keyboard4,
        R.id.keyboard5, R.id.keyboard6, R.id.keyboard7, R.id.keyboard8, R.id.keyboard9)

    private fun type(screen: Activity, pin: String) {
        pin.forEach { screen.findViewById<View>(digits[it - '0']).performClick() }
        settle(100)
    }

    /** Pastes a user's keys and opens the PIN screen the key screen leads to, as the user would. */
    private fun pinScreenAfterPastedKeys(publicKey: String): ActivityController<LoginActivity> {
        Exchange.server.addUser(publicKey, "priv-$publicKey")
        val keys = Robolectric.buildActivity(AuthKeyActivity::class.java).setup()
        keys.get().findViewById<EditText>(ViewIds.authKeyInput).setText("""{"public-key":"$publicKey","private-key":"priv-$publicKey"}""")
        keys.get().findViewById<Button>(ViewIds.submitButton).performClick()
        var next: Intent? = null
        waitUntil { shadowOf(keys.get()).nextStartedActivity?.also { next = it } != null }
        keys.pause().stop().destroy()
        return Robolectric.buildActivity(LoginActivity::class.java, next).setup()
    }

    @Test
    fun pastedKeyLogsInOrShowsItsError() {
        Exchange.server.addUser("pub-5", "priv-5")
        val screen = Robolectric.buildActivity(AuthKeyActivity::class.java).setup().get()
        val input = screen.findViewById<EditText>(ViewIds.authKeyInput)
        val submit = screen.findViewById<Button>(ViewIds.submitButton)

        input.setText("")
        submit.performClick()
        waitUntil { shows(screen, R.string.error_qr_code_not_valid) }

        input.setText("not json")
        submit.performClick()
        waitUntil { shows(screen, R.string.error_qr_code_not_valid) }

        input.setText("""{"public-key":"pub-5","private-key":"priv-5"}""")
        submit.performClick()
        waitUntil { shadowOf(screen).nextStartedActivity?.let { assertEquals(LoginActivity::class.java.name, it.component!!.className); true } ?: false }
    }

    @Test
    fun scannedQrLogsInOrShowsItsError() {
        Exchange.server.addUser("pub-5q", "priv-5q")
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA)
        val screen = Robolectric.buildActivity(QrScanActivity::class.java).setup().get()
        val callback = BarcodeView::class.java.getDeclaredField("callback").apply { isAccessible = true }
            .get(screen.findViewById<BarcodeView>(ViewIds.barcodeView)) as BarcodeCallback
        fun scan(text: String) = callback.barcodeResult(BarcodeResult(Result(text, null, null, BarcodeFormat.QR_CODE), null))

        scan("""{"public-key":"pub-5q","private-key":"wrong"}""")
        waitUntil { shows(screen, R.string.error_invalid_keys) }

        scan("""{"public-key":"pub-5q","private-key":"priv-5q"}""")
        waitUntil { shadowOf(screen).nextStartedActivity?.let { assertEquals(LoginActivity::class.java.name, it.component!!.className); true } ?: false }
    }

    @Test
    fun aNewPinEnteredTwiceStoresTheKeysAndOpensMain() {
        val login = pinScreenAfterPastedKeys("pub-5c").get()
        type(login, "1234")
        type(login, "9999")
        waitUntil { shows(login, R.string.pin_codes_do_not_match) }
        assertFalse(users.isRegistered)

        type(login, "1234")
        type(login, "1234")
        waitUntil { opened(login)?.also { assertEquals(MainActivity::class.java.name, it) } != null }
        assertTrue(users.isRegistered)
        assertTrue(users.isLoggedIn)
    }

    @Test
    fun sessionGuardSendsALoggedOutUserToTheLauncher() {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val started = generateSequence { shadowOf(main).nextStartedActivity }.map { it.component?.className ?: it.action }.toList()
        assertTrue(started.toString(), LauncherActivity::class.java.name in started)
    }
}
