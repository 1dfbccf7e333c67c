/*
 * Checks HmacSigner.hmacSha512Hex, which takes the message first and the key text second and
 * returns the digest as lowercase hex.
 */
package app.api

import android.app.Application
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class HmacSignerTest {

    @Test
    fun signsWithHmacSha512OfTheKeyText() {
        // RFC 4231, test case 2
        assertEquals(
            "164b7a7bfcf819e2e395fbe73b56e0a387bd64222e831fd610270cd7ea250554" +
                "9758bf75c05a994a6d034f65f8f0e6fdcaeab1a34d4a6b4b636e070a38bce737",
            HmacSigner.hmacSha512Hex("what do ya want for nothing?", "Jefe")
        )
    }

    /**
     * Any exception type satisfies this test.
     */
    @Test(expected = Exception::class)
    fun refusesAnEmptyKey() {
        HmacSigner.hmacSha512Hex("body", "")
    }
}
