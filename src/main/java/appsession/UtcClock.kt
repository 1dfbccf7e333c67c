/*
 * Supplies the current date and time as a ZonedDateTime at UTC offset.
 */
package appsession

import core.api.TradingRequestProvider
import org.threeten.bp.ZoneOffset

class UtcClock : TradingRequestProvider {

    override fun createRequest(): org.threeten.bp.ZonedDateTime {
        return org.threeten.bp.ZonedDateTime.now(ZoneOffset.UTC)
    }
}
