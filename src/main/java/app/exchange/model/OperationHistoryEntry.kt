/*
 * Represents one history record read from JSON: an id, the balance it touched, a raw timestamp, an
 * operation type and an amount. The getters hide nulls by falling back to an empty type or
 * BigDecimal.ZERO, but getBalance can still return null. getTime converts the stored long through
 * DateFormat.toLocalDateTime. equals and hashCode cover all five fields and rely on Balance's own
 * equality for the balance field.
 */
package app.exchange.model

import app.settings2.DateFormat
import com.google.gson.annotations.SerializedName
import org.joda.time.DateTime
import java.math.BigDecimal

class OperationHistoryEntry(
        @SerializedName("historyId") private val historyId: String? = "",
        @SerializedName("balance") private val balance: Balance? = null,
        @SerializedName("time") private val time: Long = 0,
        @SerializedName("type") private var type: String? = "",
        @SerializedName("value") private val value: BigDecimal? = BigDecimal.ZERO
) {
    /**
     * Converts the raw long on each call and caches no DateTime; a missing time key leaves the
     * default 0, which is passed through unchanged.
     */
    fun getTime(): DateTime {
        return DateFormat.toLocalDateTime(this.time)
    }

    fun getBalance(): Balance? {
        return this.balance
    }

    fun getType(): String {
        return this.type ?: ""
    }

    /**
     * Callers always get a number, ZERO when the JSON value was null or absent.
     */
    fun getValue(): BigDecimal {
        return this.value ?: BigDecimal.ZERO
    }

    /**
     * BigDecimal equality also compares scale, so amounts of 1.0 and 1.00 make two otherwise
     * identical entries unequal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        } else if (other !is OperationHistoryEntry) {
            return false
        } else if (this.historyId != other.historyId) {
            return false
        } else if (this.balance != other.balance) {
            return false
        } else if (this.time != other.time) {
            return false
        } else if (this.type != other.type) {
            return false
        } else if (this.value != other.value) {
            return false
        }
        return true
    }

    /**
     * Folds the same five fields as equals with the multiply-by-31 step; BigDecimal.hashCode also
     * depends on scale, which keeps the hash consistent with equals.
     */
    override fun hashCode(): Int {
        var result = this.historyId?.hashCode() ?: 0
        result = 31 * result + (this.balance?.hashCode() ?: 0)
        result = 31 * result + this.time.hashCode()
        result = 31 * result + (this.type?.hashCode() ?: 0)
        result = 31 * result + (this.value?.hashCode() ?: 0)
        return result
    }

    /**
     * Nests the balance's own toString output inside this entry's text.
     */
    override fun toString(): String {
        return "IxmedorOperationHistoryEntry(" +
                "_historyId=${this.historyId}, " +
                "_balance=${this.balance}, " +
                "time=${this.time}, " +
                "_type=${this.type}, " +
                "_value=${this.value})"
    }
}
