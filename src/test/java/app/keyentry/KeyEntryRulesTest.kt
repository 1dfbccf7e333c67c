/*
 * Covers API keys along two paths. The first is ApiKeys read from scanned JSON and from its
 * combined stored string. The second is KeyEntryViewModel submitting pasted text through
 * ApiKeyStorage. The parse answer is held in a var, so one submit fails and the next succeeds. The
 * call lists recorded for storage and analytics show which methods ran and in what order.
 */
package app.keyentry

import analytics.AnalyticsEvents
import android.app.Application
import app.keys.storage.ApiKeyStorage
import app.storage.ApiKeys
import com.google.gson.Gson
import io.reactivex.Completable
import io.reactivex.Single
import org.junit.After
import org.junit.Assert.*
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import testing.fake
import testing.resetRx
import testing.useScheduler

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class KeyEntryRulesTest {

    @Before fun rx() = useScheduler()
    @After fun reset() = resetRx()

    @Test
    fun keysReadFromTheQrJsonAndFromTheStoredForm() {
        // Gson maps the hyphenated JSON names onto publicKey and privateKey.
        val scanned = Gson().fromJson("""{"public-key":"pub","private-key":"priv"}""", ApiKeys::class.java)
        assertEquals("pub" to "priv", scanned.publicKey to scanned.privateKey)

        // The combined form joins the two keys with the _,_ separator. The one-argument
        // constructor splits that string back into the two keys.
        assertEquals("pub_,_priv", ApiKeys("pub", "priv").combinedKeys)
        val stored = ApiKeys("pub_,_priv")
        assertEquals("pub" to "priv", stored.publicKey to stored.privateKey)
        // a missing private key is refused, not stored as an empty one
        val refused = runCatching { ApiKeys("pub_,_") }.exceptionOrNull()
        assertEquals(IllegalArgumentException::class.java, refused?.javaClass)
    }

    @Test
    fun pastedKeysThatDoNotParseFailWithoutSendingAndGoodOnesAreSent() {
        val malformed = IllegalStateException("malformed")
        // A var, so the same storage can fail the first parse and succeed the second.
        var parse: Single<ApiKeys> = Single.error(malformed)
        val storage = fake<ApiKeyStorage>(
            "parseApiKeys" to { parse },
            "sendApiKeys" to { Completable.complete() }
        )
        val analytics = fake<AnalyticsEvents>("logLoginKeysError" to {}, "logLoginKeys" to {})
        val model = KeyEntryViewModel(storage.it, analytics.it)

        // The text does not parse, and the prepared exception reaches the result as its error
        // unchanged, as assertSame shows.
        model.submit("{")
        assertSame(malformed, model.resultLiveData.value!!.error)
        // Loading is switched off again after the failure.
        assertEquals(false, model.loadingLiveData.value!!.peekContent())
        // Only parseApiKeys ran, so nothing is sent when parsing fails.
        assertEquals(listOf("parseApiKeys"), storage.calls)

        parse = Single.just(ApiKeys("pub", "priv"))
        model.submit("""{"public-key":"pub","private-key":"priv"}""")
        assertEquals(1, model.resultLiveData.value!!.kind)
        assertNull(model.resultLiveData.value!!.error)
        // The second submit parses again and only then sends, once.
        assertEquals(listOf("parseApiKeys", "parseApiKeys", "sendApiKeys"), storage.calls)
        // One error is logged for the first submit and one success for the second, in that order.
        assertEquals(listOf("logLoginKeysError", "logLoginKeys"), analytics.calls)
    }
}
