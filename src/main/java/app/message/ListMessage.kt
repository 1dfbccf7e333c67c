/*
 * Wraps a parsed list of TickerStats; getModel turns it into a StatsResponse2 carrying this
 * message's timestamp, or null when the list is absent.
 */
package app.message

import api.Timestamped
import api.model.StatsResponse2
import api.model.TimestampedModel
import com.google.gson.annotations.SerializedName
import stats2.TickerStats

class ListMessage(
    @SerializedName("message")
    private val message: List<TickerStats>? = null
): TimestampedModel() {

    override fun getModel(): Timestamped? {
        return message?.let {
            StatsResponse2(it).also {
                it.timestamp = timestamp
            }
        }
    }
}
