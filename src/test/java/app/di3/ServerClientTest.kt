/*
 * Calls the app's public and private Retrofit clients, taken from its Dagger graph, against a
 * server state the test seeds itself. The private call is made twice: once with the right key pair
 * and once with a wrong private key.
 */
package app.di3

import app.di2.TraderAppComponent
import app.ixmedor.model.IxmedorApiKeys
import net.ixmedor.bitcoin.application.TraderApp
import net.ixmedor.bitcoin.data.model.response.IxmedorApiResponse
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import java.math.BigDecimal
import org.junit.runner.RunWith
import org.robolectric.RuntimeEnvironment
import testing.AppTestRunner
import testing.server.Exchange

/** The app's own clients, built by its component and pointed at the stand-in by exchange.local. */
@RunWith(AppTestRunner::class)
class ServerClientTest {

    @Test
    fun publicCallsAnswerAndPrivateCallsNeedTheRightKeys() {
        // User pub-4 deposits 100 PLN and places a BUY offer of 1 at 50. This locks 50 and leaves
        // 50 available, as the balance checks below expect.
        val server = Exchange.server
        server.seedMarket("LTC-PLN")
        server.addUser("pub-4", "priv-4")
        server.deposit("pub-4", "PLN", "100")
        server.placeOffer("pub-4", "LTC-PLN", "BUY", "1", "50")
        val graph = (RuntimeEnvironment.getApplication() as TraderApp).daggerComponent as TraderAppComponent

        // The ticker needs no keys and lists every seeded market.
        val ticker = graph.retrofitPublicApi.get().ticker().blockingGet() as IxmedorApiResponse.Success
        assertTrue(ticker.data.items!!.containsKey("LTC-PLN"))
        val orderbook = graph.retrofitPublicApi.get().orderbook("LTC-PLN").blockingGet() as IxmedorApiResponse.Success
        // compareTo is used because BigDecimal.equals also compares scale, so 50 and 50.00 would
        // differ.
        assertEquals(0, BigDecimal("50").compareTo(orderbook.data.buy!!.single().exchangeRate))

        // Saving the key pair in settings is all the test does before the private call, which is
        // then expected to succeed.
        graph.settingsRepository.get().saveSettings(IxmedorApiKeys("pub-4", "priv-4"))
        val balances = graph.retrofitPrivateApi.get().balances().blockingGet() as IxmedorApiResponse.Success
        val pln = balances.data.balances!!.single { it.code == "PLN" }
        assertEquals(0, BigDecimal("50").compareTo(pln.availableFunds))
        assertEquals(0, BigDecimal("50").compareTo(pln.lockedFunds))

        // With a wrong private key, the same call returns an Error response instead of throwing.
        graph.settingsRepository.get().saveSettings(IxmedorApiKeys("pub-4", "wrong"))
        val refused = graph.retrofitPrivateApi.get().balances().blockingGet()
        // The response's toString is the failure message, so any unexpected response is shown.
        assertTrue(refused.toString(), refused is IxmedorApiResponse.Error)
    }
}
