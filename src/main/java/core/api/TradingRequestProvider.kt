/*
 * Declares one factory that returns a ThreeTenBP ZonedDateTime, imported under the alias
 * DateTime2.
 */
package core.api

import org.threeten.bp.ZonedDateTime as DateTime2

interface TradingRequestProvider {
    fun createRequest(): DateTime2
}
