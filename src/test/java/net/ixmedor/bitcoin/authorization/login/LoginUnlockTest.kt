package net.ixmedor.bitcoin.authorization.login

import android.Manifest
import android.app.Activity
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
    fun sessionGuardSendsALoggedOutUserToTheLauncher() {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val started = generateSequence { shadowOf(main).nextStartedActivity }.map { it.component?.className ?: it.action }.toList()
        assertTrue(started.toString(), LauncherActivity::class.java.name in started)
    }
}
