package core.api

import time.DateTime2

/**
 * Builds a trading request value.
 */
interface TradingRequestProvider {
    fun createRequest(): DateTime2
}
