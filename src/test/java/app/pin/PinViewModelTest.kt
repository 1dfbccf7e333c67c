/*
 * Checks three paths of PinViewModel. The first sets a new PIN, which takes a matching second
 * entry. The second unlocks with a stored PIN, where failures arrive as typed exceptions and a
 * timeout starts a countdown. The third counts fingerprint attempts in rounds. In these tests,
 * submitPin with 0 reaches unlockWithPin and with 1 reaches unlockWithLegacyPin, as the recorded
 * calls show.
 */
package app.pin

import android.app.Application
import android.os.Looper
import app.keys.storage.ApiKeyStorage
import app.keys.storage.PinTimeoutException
import app.keys.storage.WrongPinTooManyTriesException
import io.reactivex.Flowable
import io.reactivex.Single
import net.ixmedor.bitcoin.authorization.login.pin.PinCodesDoNotMatchException
import org.junit.After
import org.junit.Assert.*
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import testing.fake
import testing.resetRx
import testing.useScheduler

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class PinViewModelTest {

    @Before fun rx() = useScheduler()
    @After fun reset() = resetRx()

    @Test
    fun aNewPinIsStoredOnlyWhenBothEntriesMatch() {
        val stored = mutableListOf<Any?>()
        // Records each PIN passed to unlockWithPin.
        val storage = fake<ApiKeyStorage>("unlockWithPin" to { a -> stored += a[0]; Single.just(true) })
        val model = PinViewModel(storage.it)

        // The first entry is only held for confirmation, so nothing is stored yet.
        model.submitPin("1234", 0)
        assertEquals(1, model.pinResult.value!!.kind)
        // A different second entry fails with PinCodesDoNotMatchException.
        model.submitPin("9999", 0)
        assertTrue(model.pinResult.value!!.error is PinCodesDoNotMatchException)

        // the mismatch starts over: the next entry is a first entry again
        model.submitPin("1111", 0)
        assertEquals(emptyList<Any?>(), stored)
        model.submitPin("1111", 0)
        // Only the matching second entry reaches storage, once.
        assertEquals(listOf<Any?>("1111"), stored)
        assertEquals(1, model.pinResult.value!!.kind)
    }

    @Test
    fun aLockedPinStartsTheCountdownAndOtherFailuresShowAsTheyCome() {
        // A var, so the second submit fails with a different exception.
        var failure: Throwable = PinTimeoutException()
        val storage = fake<ApiKeyStorage>(
            "unlockWithLegacyPin" to { Single.error<Boolean>(failure) },
            "observeRetryCountdown" to { Flowable.just(2L, 1L, 0L) }
        )
        val model = PinViewModel(storage.it)

        model.submitPin("0000", 1)
        // Draining the main looper delivers the countdown values, and the last one, 0, is what
        // remains.
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(model.pinResult.value!!.error is PinTimeoutException)
        assertEquals(0L, model.countdown.value)

        failure = WrongPinTooManyTriesException()
        model.submitPin("0000", 1)
        assertTrue(model.pinResult.value!!.error is WrongPinTooManyTriesException)
        // The second failure shows its error without a new countdown, because
        // observeRetryCountdown was called only once.
        assertEquals(listOf("unlockWithLegacyPin", "observeRetryCountdown", "unlockWithLegacyPin"), storage.calls)
    }

    @Test
    fun threeFailedFingerprintsUseUpTheRoundAndStartANewOne() {
        val model = PinViewModel(fake<ApiKeyStorage>().it)
        // PinAuthCallback is an inner class, so it is created from the model instance.
        val callback = model.PinAuthCallback()

        callback.reportEvent("")
        callback.reportError(Exception())
        assertTrue(model.hasAttemptsLeft())
        callback.reportMessage("no match")
        // After the three reports no attempts are left. That check itself starts a new round, so
        // the next check answers true again.
        assertFalse(model.hasAttemptsLeft())
        assertTrue(model.hasAttemptsLeft())
    }
}
