/*
 * Gson-mapped description of one market: an enabled flag, a name, the minimum and maximum amounts
 * for both the main and the price currency, and a rate scale.
 */
package net.ixmedor.bitcoin.data.model.response.cantor

import java.math.BigDecimal
import com.google.gson.annotations.SerializedName

/**
 * Every property is a var, so any code holding the reference can change a parsed market in place.
 */
class CantorMarketDTO(@SerializedName("enabled") var enabled: Boolean,
                      @SerializedName("mainCurrencyMaxValue") var mainCurrencyMaxValue: BigDecimal,
                      @SerializedName("mainCurrencyMinValue") var mainCurrencyMinValue: BigDecimal,
                      @SerializedName("name") var name: String,
                      @SerializedName("priceCurrencyMaxValue") var priceCurrencyMaxValue: BigDecimal,
                      @SerializedName("priceCurrencyMinValue") var priceCurrencyMinValue: BigDecimal,
                      @SerializedName("rateScale") var rateScale: Int)
