package appsession

import core.api.TradingRequestProvider
import org.threeten.bp.ZoneOffset

class UtcClock : TradingRequestProvider {

    /**
     * Runs on every call and always passes ZoneOffset.UTC.
     */
    override fun createRequest(): jm.s_2 {
        return jm.s_2.W(ZoneOffset.UTC)
    }
}
