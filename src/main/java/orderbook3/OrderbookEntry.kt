/*
 * Holds one order book row as raw text and parses it to BigDecimal on every read; price and amount
 * read as zero when null or empty.
 */
package orderbook3

import app.settings2.AmountParser
import com.google.gson.annotations.SerializedName
import java.math.BigDecimal

class OrderbookEntry(@field:SerializedName("ra") private val priceText: String? = "",
                     @field:SerializedName("ca") private val amountText: String? = "",
                     @field:SerializedName("sa") private val totalText: String? = "",
                     @field:SerializedName("pa") private val countText: String? = "") {
  val amount: BigDecimal
    get() = if (amountText.isNullOrEmpty()) BigDecimal.ZERO else BigDecimal(amountText)

  val total: BigDecimal
    get() = if (AmountParser.isEmpty(totalText)) BigDecimal.ZERO else BigDecimal(totalText)

  val price: BigDecimal
    get() = if (priceText.isNullOrEmpty()) BigDecimal.ZERO else BigDecimal(priceText)
}
