/*
 * Drives the login and unlock screens end to end under Robolectric against the in-process Exchange
 * server. Tests add a user on the server, build each screen from the intent the previous one
 * started, click digits on the PIN keyboard, and wait for a shown text or a started screen.
 * pinScreenAfterPastedKeys feeds registerWithPin, which stores a PIN so that pinScreenFromSplash,
 * the lockout, fingerprint and settings tests start from a registered user. Reading a
 * started-activity queue removes its entries, so helpers drain what is already queued before
 * looking for the next screen. The Joda clock offset is moved to step past PIN locks and
 * background timeouts, and is reset after every test.
 */
package net.ixmedor.bitcoin.authorization.login

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.hardware.fingerprint.FingerprintManager
import fingerprint.FingerprintFragment
import net.ixmedor.bitcoin.authorization.SplashScreenActivity
import net.ixmedor.bitcoin.dataSources.notification.FCMNotificationsService
import net.ixmedor.bitcoin.authorization.changePin.ChangePinActivity
import net.ixmedor.bitcoin.authorization.transaction.TransactionAuthorizationActivity
import org.joda.time.DateTimeUtils
import org.junit.After
import android.widget.Switch
import androidx.recyclerview.widget.RecyclerView
import net.ixmedor.bitcoin.account.settings.main.SettingsActivity
import org.robolectric.shadows.ShadowToast
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowFingerprintManager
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
import testing.nextStarted
import testing.server.Exchange
import testing.waitUntil

/** Login by pasted key or QR, PIN create/unlock/lockout, fingerprint, change PIN, PIN before an order, the session guard. */
@RunWith(AppTestRunner::class)
class LoginUnlockTest {

    /**
     * Collects the text of every TextView under view, depth first. Buttons and EditTexts are
     * TextViews, so their labels and typed text are included.
     */
    private fun texts(view: View): List<String> = when (view) {
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        is TextView -> listOf(view.text.toString())
        else -> emptyList()
    }

    /**
     * True only when the resource text equals some view's whole text; a partial match, or a
     * resource whose placeholders were filled in, does not count.
     */
    private fun shows(activity: Activity, text: Int) = activity.getString(text) in texts(activity.window.decorView)

    private val app get() = RuntimeEnvironment.getApplication()

    /**
     * Each access reads the user manager again from the application's graph, so it always reflects
     * the session state at that moment.
     */
    private val users get() = ((app as TraderApp).daggerComponent as TraderAppComponent).userManager.get()

    /**
     * Takes one entry off the activity's started-activity queue and returns its component class
     * name; null when the queue is empty or the intent names no component.
     */
    private fun opened(activity: Activity): String? = shadowOf(activity).nextStartedActivity?.component?.className

    /** Whether [screen] is among the activities started since the last look (the queue is the app's, shared by all screens). */
    private fun opens(activity: Activity, screen: Class<*>) = generateSequence { opened(activity) }.toList().contains(screen.name)

    /**
     * Keyboard button ids indexed by digit value, so digits[3] is keyboard3.
     */
    private val digits = listOf(R.id.keyboard0, R.id.keyboard1, R.id.keyboard2, R.id.keyboard3, R.id.keyboard4,
        R.id.keyboard5, R.id.keyboard6, R.id.keyboard7, R.id.keyboard8, R.id.keyboard9)

    private fun type(screen: Activity, pin: String) {
        // pin must hold only the characters 0 to 9: it - '0' turns '7' into index 7.
        pin.forEach { screen.findViewById<View>(digits[it - '0']).performClick() }
        // Called once after the whole PIN rather than after each digit, so the screen can handle
        // the complete entry before the caller types again or checks.
        settle(100)
    }

    /** Pastes a user's keys and opens the PIN screen the key screen leads to, as the user would. */
    private fun pinScreenAfterPastedKeys(publicKey: String): ActivityController<LoginActivity> {
        // The private key takes the form "priv-" plus the public key, the same pair the pasted
        // JSON below carries, so the server accepts it.
        Exchange.server.addUser(publicKey, "priv-$publicKey")
        val keys = Robolectric.buildActivity(AuthKeyActivity::class.java).setup()
        // The key screen parses a JSON object with "public-key" and "private-key" members.
        keys.get().findViewById<EditText>(ViewIds.authKeyInput).setText("""{"public-key":"$publicKey","private-key":"priv-$publicKey"}""")
        keys.get().findViewById<Button>(ViewIds.submitButton).performClick()
        val next = nextStarted(keys.get())
        keys.pause().stop().destroy()
        // The PIN screen is built from the very intent the key screen started, so it gets whatever
        // extras that screen put in it.
        return Robolectric.buildActivity(LoginActivity::class.java, next).setup()
    }

    /** A first login: pasted keys and a new PIN; the session then runs on the keys. */
    private fun registerWithPin(publicKey: String, pin: String) {
        val login = pinScreenAfterPastedKeys(publicKey)
        // The first entry creates the PIN and the second confirms it; different entries would show
        // a mismatch instead.
        type(login.get(), pin)
        type(login.get(), pin)
        // opens drains the queue while it looks, so later checks in the calling test start from an
        // empty queue.
        waitUntil { opens(login.get(), MainActivity::class.java) }
        login.pause().stop().destroy()
    }

    /** The PIN screen as the splash opens it when a PIN is stored. */
    private fun pinScreenFromSplash(): ActivityController<LoginActivity> {
        // count() forces the sequence, removing every intent earlier screens queued, so the next
        // entry read is the splash's own start.
        generateSequence { shadowOf(app).nextStartedActivity }.count() // what the earlier screens opened
        val splash = Robolectric.buildActivity(SplashScreenActivity::class.java).setup()
        val next = shadowOf(splash.get()).nextStartedActivity
        // Fails the test when the splash goes anywhere other than the PIN screen.
        assertEquals(LoginActivity::class.java.name, next.component!!.className)
        splash.pause().stop().destroy()
        return Robolectric.buildActivity(LoginActivity::class.java, next).setup()
    }

    private fun error(screen: Activity) = screen.findViewById<TextView>(R.id.pin_fragment_error_text_view).text.toString()

    /** Nine wrong PINs on screens that [start] opens; after the 3rd and the 6th the entry locks, and the clock moves past the lock. */
    private fun <T : Activity> nineWrongPins(start: () -> ActivityController<T>): T {
        var screen = start()
        for (n in 1..9) {
            // "0000" differs from every PIN these tests register, so every entry is wrong.
            type(screen.get(), "0000")
            // The ninth entry is left for the caller to check, because it ends the session instead
            // of showing an error.
            if (n == 9) break
            // The expected error is a prefix check: after the 1st entry it is invalid_pin_code
            // with 8 tries left, after the 4th with 5 left; after the 3rd and 6th it is the lock
            // countdown, which must start at 2:5.
            val shown = if (n % 3 == 0) screen.get().getString(R.string.pin_locked_countdown, "2:5")
                else screen.get().getString(R.string.invalid_pin_code, 9 - n)
            waitUntil { error(screen.get()).startsWith(shown) }
            if (n % 3 == 0) {
                screen.pause().stop().destroy()
                // The offset is absolute from system time, not added to the last one: 181 000 ms
                // after the 3rd entry and 362 000 ms after the 6th, each one second past a
                // countdown that starts below three minutes.
                DateTimeUtils.setCurrentMillisOffset(n / 3 * 181_000L)
                // A fresh screen is built after the clock moves, so the lock is checked against
                // the new time when the screen starts.
                screen = start()
            }
        }
        return screen.get()
    }

    /** The device's fingerprint sensor (Robolectric's), with one finger enrolled. */
    private fun fingerprintSensor(): ShadowFingerprintManager {
        shadowOf(app.packageManager).setSystemFeature(PackageManager.FEATURE_FINGERPRINT, true)
        // Shadow.extract returns Robolectric's shadow of the real system service, so the app's
        // FingerprintManager calls see the hardware and the enrolled finger set here.
        val sensor = Shadow.extract<ShadowFingerprintManager>(app.getSystemService(FingerprintManager::class.java))
        sensor.setIsHardwareDetected(true)
        sensor.setDefaultFingerprints(1)
        return sensor
    }

    /** The settings' Security screen, opened from the settings list as the user does. */
    private fun securitySettings(): ActivityController<SettingsActivity> {
        val intent = SettingsActivity.createIntent(app, SettingsActivity.InitialScreen.DEFAULT, false)
        val settings = Robolectric.buildActivity(SettingsActivity::class.java, intent).setup()
        settle()
        // !! fails the test when no row shows "Security".
        row(settings.get().window.decorView, "Security")!!.performClick()
        settle()
        return settings
    }

    /** The list row of [root] that shows [text]. */
    private fun row(root: View, text: String): View? = when (root) {
        is RecyclerView -> {
            // A RecyclerView with no size lays out no rows, so it is measured and laid out at 1080
            // by 5000 px first; only rows attached by that layout are searched. Other groups are
            // searched recursively, and the first match found is returned.
            root.measure(0, 0); root.layout(0, 0, 1080, 5000)
            (0 until root.childCount).map { root.getChildAt(it) }.firstOrNull { text in texts(it) }
        }
        is ViewGroup -> (0 until root.childCount).firstNotNullOfOrNull { row(root.getChildAt(it), text) }
        else -> null
    }

    /**
     * nineWrongPins and the background test move the Joda clock; without this reset the offset
     * would carry into the next test.
     */
    @After
    fun resetClock() = DateTimeUtils.setCurrentMillisSystem()

    @Test
    fun pastedKeyLogsInOrShowsItsError() {
        Exchange.server.addUser("pub-5", "priv-5")
        val screen = Robolectric.buildActivity(AuthKeyActivity::class.java).setup().get()
        val input = screen.findViewById<EditText>(ViewIds.authKeyInput)
        val submit = screen.findViewById<Button>(ViewIds.submitButton)

        // An empty text and text that is not JSON both show the same invalid-code error.
        input.setText("")
        submit.performClick()
        waitUntil { shows(screen, R.string.error_qr_code_not_valid) }

        input.setText("not json")
        submit.performClick()
        waitUntil { shows(screen, R.string.error_qr_code_not_valid) }

        input.setText("""{"public-key":"pub-5","private-key":"priv-5"}""")
        submit.performClick()
        // The lambda is true only once an intent is queued, and asserts that it opens the PIN
        // screen, so a start of any other screen fails at once instead of waiting on.
        waitUntil { shadowOf(screen).nextStartedActivity?.let { assertEquals(LoginActivity::class.java.name, it.component!!.className); true } ?: false }
    }

    @Test
    fun scannedQrLogsInOrShowsItsError() {
        Exchange.server.addUser("pub-5q", "priv-5q")
        // The camera permission lets the scan screen start its scanner view.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA)
        val screen = Robolectric.buildActivity(QrScanActivity::class.java).setup().get()
        // BarcodeView's private callback is read by reflection so results can be fed to it
        // directly, as if the camera had decoded them.
        val callback = BarcodeView::class.java.getDeclaredField("callback").apply { isAccessible = true }
            .get(screen.findViewById<BarcodeView>(ViewIds.barcodeView)) as BarcodeCallback
        fun scan(text: String) = callback.barcodeResult(BarcodeResult(Result(text, null, null, BarcodeFormat.QR_CODE), null))

        // A valid JSON with the wrong private key is refused by the server check, which shows
        // error_invalid_keys and not the parse error.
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
        // After a mismatch nothing is stored and entry starts again at creating the PIN.
        assertFalse(users.isRegistered)

        type(login, "1234")
        type(login, "1234")
        waitUntil { opens(login, MainActivity::class.java) }
        assertTrue(users.isRegistered)
        assertTrue(users.isLoggedIn)
    }

    @Test
    fun theRightPinUnlocksToMain() {
        registerWithPin("pub-5u", "1357")
        users.publishKeys(null) // the app starts again: the session holds no keys
        val login = pinScreenFromSplash().get()
        // The title for an unlock, as opposed to creating a PIN.
        assertEquals("Enter your PIN code", login.findViewById<TextView>(R.id.pin_fragment_main_text_view).text.toString())
        type(login, "2468")
        // One wrong entry leaves 8 of the 9 tries.
        waitUntil { error(login) == login.getString(R.string.invalid_pin_code, 8) }
        type(login, "1357")
        waitUntil { opens(login, MainActivity::class.java) }
        assertTrue(users.isLoggedIn)
    }

    @Test
    fun wrongPinsLockTheEntryTwiceThenTheNinthClearsTheSession() {
        registerWithPin("pub-5l", "1357")
        users.publishKeys(null)
        val login = nineWrongPins { pinScreenFromSplash() }
        // The ninth wrong PIN sends the user to the launcher and removes the registration.
        waitUntil { opens(login, LauncherActivity::class.java) }
        assertFalse(users.isRegistered)
    }

    @Test
    fun fingerprintOfferedAfterThePinIsEnabledAndUnlocks() {
        val sensor = fingerprintSensor()
        val login = pinScreenAfterPastedKeys("pub-5f").get()
        type(login, "1357")
        type(login, "1357")
        // The fingerprint offer replaces the PIN fragment in the container only after the PIN is
        // confirmed.
        waitUntil { login.supportFragmentManager.findFragmentById(R.id.loginFragmentContainer) is FingerprintFragment }
        login.findViewById<Button>(ViewIds.fingerprintAuthorizeButton).performClick()
        waitUntil { opens(login, MainActivity::class.java) }

        users.publishKeys(null)
        val unlock = pinScreenFromSplash().get()
        // Simulates a recognised finger; no key is pressed on the unlock screen.
        sensor.authenticationSucceeds()
        waitUntil { opens(unlock, MainActivity::class.java) }
        assertTrue(users.isLoggedIn)
    }

    @Test
    fun fingerprintSkippedLeavesThePinAlone() {
        fingerprintSensor()
        val login = pinScreenAfterPastedKeys("pub-5k").get()
        type(login, "1357")
        type(login, "1357")
        waitUntil { login.supportFragmentManager.findFragmentById(R.id.loginFragmentContainer) is FingerprintFragment }
        login.findViewById<Button>(ViewIds.fingerprintSkipButton).performClick()
        waitUntil { opens(login, MainActivity::class.java) }

        users.publishKeys(null)
        val unlock = pinScreenFromSplash().get()
        // INVISIBLE, not GONE, is the state of the keyboard's fingerprint key when fingerprint is
        // off.
        assertEquals(View.INVISIBLE, unlock.findViewById<View>(R.id.keyboardFingerprint).visibility)
    }

    @Test
    fun changePinTakesTheOldPinThenTheNewOneTwice() {
        registerWithPin("pub-5p", "1357")
        val settings = securitySettings().get()
        row(settings.window.decorView, settings.getString(R.string.change_pin))!!.performClick()
        // The same request intent is used to build the screen and later to hand its result back,
        // so settings matches the result to its request.
        val request = shadowOf(settings).nextStartedActivity
        val screen = Robolectric.buildActivity(ChangePinActivity::class.java, request).setup().get()
        type(screen, "1357")
        // After the right old PIN the title switches to creating the new PIN.
        waitUntil { screen.findViewById<TextView>(R.id.pin_fragment_main_text_view).text == screen.getString(R.string.pin_create) }
        type(screen, "2468")
        type(screen, "2468")
        waitUntil { screen.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(screen).resultCode)
        // Robolectric does not deliver the child's result on its own; handing it over here is what
        // makes settings show the success toast.
        shadowOf(settings).receiveResult(request, Activity.RESULT_OK, null)
        assertEquals(settings.getString(R.string.change_pin_success_message), ShadowToast.getTextOfLatestToast())

        users.publishKeys(null)
        val login = pinScreenFromSplash().get()
        // The stored PIN is now the new one, so it unlocks from the splash.
        type(login, "2468")
        waitUntil { opens(login, MainActivity::class.java) }
    }

    @Test
    fun fingerprintSwitchedOnAndOffFromTheSecuritySetting() {
        registerWithPin("pub-5w", "1357")
        // The sensor is enrolled before settings opens, so the fingerprint row is offered.
        fingerprintSensor()
        val settings = securitySettings().get()
        val switch = row(settings.window.decorView, settings.getString(R.string.enable_fingerprint))!!.findViewById<Switch>(ViewIds.switch)
        switch.isChecked = true
        // Lets the switch's change be stored before a new PIN screen reads it.
        settle()
        // Each check builds a new PIN screen from the splash, which reads the stored setting at
        // start.
        assertEquals(View.VISIBLE, pinScreenFromSplash().get().findViewById<View>(R.id.keyboardFingerprint).visibility)

        switch.isChecked = false
        settle()
        assertEquals(View.INVISIBLE, pinScreenFromSplash().get().findViewById<View>(R.id.keyboardFingerprint).visibility)
    }

    @Test
    fun changePinFailureLogsOut() {
        registerWithPin("pub-5x", "1357")
        // Built with a bare intent, the way ChangePinActivity is started here without the settings
        // screen.
        val screen = nineWrongPins { Robolectric.buildActivity(ChangePinActivity::class.java, Intent(app, ChangePinActivity::class.java)).setup() }
        waitUntil { opens(screen, LauncherActivity::class.java) }
        assertFalse(users.isRegistered)
    }

    @Test
    fun theRightPinAuthorizesAnOrder() {
        registerWithPin("pub-5t", "1357")
        val screen = Robolectric.buildActivity(TransactionAuthorizationActivity::class.java,
            Intent(app, TransactionAuthorizationActivity::class.java)).setup().get()
        type(screen, "1357")
        // One right PIN finishes the screen with RESULT_OK.
        waitUntil { screen.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(screen).resultCode)
    }

    @Test
    fun afterBackgroundPastTheTimeoutThePinIsAskedAgain() {
        registerWithPin("pub-5g", "1357")
        val main = Robolectric.buildActivity(MainActivity::class.java).setup()
        settle()
        main.pause().stop()
        // With the default timeout, returning to main at once asks for the PIN again.
        main.restart().resume()
        val relaunch = shadowOf(main.get()).nextStartedActivity
        assertEquals(LoginActivity::class.java.name, relaunch.component!!.className)
        val login = Robolectric.buildActivity(LoginActivity::class.java, relaunch).setup()
        type(login.get(), "1357")
        waitUntil { login.get().isFinishing }
        // The PIN screen finishes back to the existing main screen instead of starting a new one.
        assertTrue(generateSequence { opened(login.get()) }.none { it == MainActivity::class.java.name })
        assertTrue(users.isLoggedIn)
        login.pause().stop().destroy()

        // "After 5 minutes": only the time in the background counts
        val settings = securitySettings()
        val fiveMinutes = "After 5 minutes in the background"
        // single picks the row's own touchable TextView with exactly that text, and fails if there
        // are none or several.
        row(settings.get().window.decorView, fiveMinutes)!!.touchables.single { it is TextView && it.text == fiveMinutes }.performClick()
        // Pauses both screens, runs meanwhile while in the background, then adds minutes to the
        // current offset: current Joda time minus system time is the offset so far, so from 60 000
        // ms, background(5) gives 360 000 ms.
        fun background(minutes: Long, meanwhile: () -> Unit = {}) {
            settings.pause().stop(); main.pause().stop()
            meanwhile()
            DateTimeUtils.setCurrentMillisOffset(DateTimeUtils.currentTimeMillis() - System.currentTimeMillis() + minutes * 60_000)
            main.restart().resume(); settings.restart().resume()
        }
        background(1)
        // Seven minutes pass in the foreground; a pause and resume of settings alone does not put
        // the app in the background, so no PIN is asked.
        DateTimeUtils.setCurrentMillisOffset(7 * 60_000)
        settings.pause().resume()
        assertFalse(opens(main.get(), LoginActivity::class.java))
        // a push token refresh in the background does not take the check of the return
        background(5) { Robolectric.buildService(FCMNotificationsService::class.java).create().get().onNewToken("fcm-token-5g") }
        assertTrue(opens(main.get(), LoginActivity::class.java))
    }

    @Test
    fun sessionGuardSendsALoggedOutUserToTheLauncher() {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // Started screens are mapped to class name or action, so a failure message lists all of
        // them.
        val started = generateSequence { shadowOf(main).nextStartedActivity }.map { it.component?.className ?: it.action }.toList()
        assertTrue(started.toString(), LauncherActivity::class.java.name in started)
    }
}
