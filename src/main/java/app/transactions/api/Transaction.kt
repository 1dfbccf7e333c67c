/*
 * A Gson-mapped transaction record with short JSON keys. Each getter replaces a missing field with
 * a non-null default, zero or an empty string, so callers never see null.
 */
package app.transactions.api

import app.settings2.DateFormat
import com.google.gson.annotations.SerializedName
import java.math.BigDecimal
import org.joda.time.DateTime

class Transaction(
    @SerializedName("id") private val id: String? = null,
    @SerializedName("t") private val timestamp: Long = 0,
    @SerializedName("a") private val amount: BigDecimal? = null,
    @SerializedName("r") private val rate: BigDecimal? = null,
    @SerializedName("ty") private val type: String? = null
) {

    fun getAmount(): BigDecimal = amount ?: BigDecimal.ZERO

    /**
     * The date comes from DateFormat, which also receives 0 when the t field is absent.
     */
    fun getDate(): DateTime = DateFormat.toLocalDateTime(timestamp)

    fun getId(): String = id ?: ""

    fun getRate(): BigDecimal = rate ?: BigDecimal.ZERO

    fun getType(): String = type ?: ""

}
