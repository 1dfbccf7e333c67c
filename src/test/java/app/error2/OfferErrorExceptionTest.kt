/*
 * Checks which string resource OfferErrorException picks for the server's error codes, both for
 * one code and for several codes at once.
 */
package app.error2

import net.ixmedor.bitcoin.R
import net.ixmedor.bitcoin.api.exeptions.IxmedorApiFailException
import org.junit.Assert.assertEquals
import org.junit.Test

class OfferErrorExceptionTest {

    /**
     * Wraps the codes in the API failure exception and returns the message resource id the offer
     * error chooses.
     */
    private fun messageFor(vararg codes: String) =
        OfferErrorException(IxmedorApiFailException(codes.toList())).errorMessageResId

    @Test
    fun eachServerErrorShowsItsOwnMessageAndTooLittleFundsComesFirst() {
        // The funds message wins even though SELF_TRADING comes first, so the choice follows a
        // priority, not the list order.
        assertEquals(R.string.error_insufficient_funds, messageFor("SELF_TRADING", "FUNDS_NOT_SUFFICIENT"))
        assertEquals(R.string.error_self_trading, messageFor("SELF_TRADING"))
        assertEquals(R.string.error_offer_not_filled, messageFor("OFFER_COULD_NOT_BE_FILLED"))
        assertEquals(R.string.user_offer_limit_exceeded, messageFor("USER_OFFER_COUNT_LIMIT_EXCEEDED"))
        assertEquals(R.string.offer_partially_filled_error, messageFor("OFFER_WOULD_HAVE_BEEN_PARTIALLY_FILLED"))
        assertEquals(R.string.account_flagged_error, messageFor("ACTION_LIMIT_EXCEEDED"))
        assertEquals(R.string.market_disabled_error, messageFor("MARKET_DISABLED"))
        // An unknown code falls back to the generic try-again message.
        assertEquals(R.string.unexpected_error_try_again, messageFor("SOMETHING_NEW"))
    }
}
