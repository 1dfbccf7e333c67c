/*
 * Holds one market row of a ticker list and turns its raw numbers into display values. The
 * currency pair must be set first, because the label, volume text, total value and market name all
 * read it. setRate, setRateChange and setRateChange24 store a number and, in the same call, the
 * text and (for the changes) direction derived from it, so those fields match only when updates go
 * through these setters. The Java-style accessors at the end return the same values under renamed
 * JVM names.
 */
package app.market.ui

import android.content.Context
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import androidx.core.content.ContextCompat
import app.balance.ui.ScaledSuperscriptSpan
import app.exchange.presentation.RatePrecision
import app.recycler.ListItem
import app.settings2.CurrencyFormat
import app.settings2.NumberComparator
import java.math.BigDecimal
import java.math.BigDecimal.ZERO
import net.ixmedor.bitcoin.R

class TickerItem : ListItem {
    /**
     * rank is fixed at 0, so every ticker row reports the same view type.
     */
    override fun getViewType(): Int
        = rank
    private val rank = 0

    /**
     * Reading it before assignment throws UninitializedPropertyAccessException; hasCurrencyPair
     * tells whether it is set.
     */
    lateinit var currencyPair: CurrencyPair

    val baseCurrency: String get() = currencyPair.firstCode

    val quoteCurrency: String get() = currencyPair.secondCode

    var marketTitle: String? = null

    var subtitle: String? = null

    /**
     * Written only by setRate, which also rebuilds formattedRate.
     */
    var rate: BigDecimal? = null
        private set
    var ratePrecision: Int? = null
        private set
    var rateChange: BigDecimal? = null
        private set
    var rateChange24: BigDecimal? = null
        private set

    var volume: BigDecimal? = null
    var baseVolume: BigDecimal = ZERO
    var quoteVolume: BigDecimal = ZERO

    var volumePrecision: Int? = null

    /**
     * Rate times volume, scaled for the first currency's name; for example, rate 2.5 and volume 4
     * give 10.0 before scaling. It is null if either is missing. The !! is needed because a
     * mutable property is not smart-cast after the null check.
     */
    val totalValue: BigDecimal?
        get () = if (rate != null && volume != null) {
            CurrencyFormat.scaleForCurrency(rate!!.multiply(volume), currencyPair.firstName)
        } else {
            null
        }

    var sortOrder: Int? = null

    private var favorite = false

    var rateChangeText: String? = null
        private set
    var rateChange24Text: String? = null
        private set

    /**
     * 0 means no data: either rate was missing on the last update. This is distinct from 1, which
     * means unchanged.
     */
    var rateChangeDirection: Int = 0
        private set

    var rateChange24Direction: Int = 0
        private set

    fun hasCurrencyPair(): Boolean {
        return ::currencyPair.isInitialized;
    }

    /**
     * Only DAY (1) selects rateChange; any other period, such as 7, returns rateChange24.
     */
    fun getRateChangeForPeriod(period: Int): BigDecimal? {
        return if (DAY == period) {
            rateChange
        } else {
            rateChange24
        }
    }

    // 2 = rising, 3 = falling, 1 = unchanged
    private fun changeDirection(percent: BigDecimal): Int {
        // The comparison uses compareTo, so 0.00 and 0 both count as unchanged.
        return when {
            percent > ZERO -> 2
            percent < ZERO -> 3
            else -> 1
        }
    }

    /**
     * After setRateChange with a null rate, the text is "-", so this returns true even when rate
     * is null.
     */
    fun hasRate(): Boolean {
        return rate != null || !rateChangeText.isNullOrEmpty()
    }

    fun hasVolumeOrTitle(): Boolean {
        return (volume != null) || !subtitle.isNullOrEmpty() || !marketTitle.isNullOrEmpty()
    }

    /**
     * Stays "" until setRate is called, and when the rate is null or formatRate returns null.
     */
    var formattedRate: String = ""
        private set

    /**
     * Empty when volume is null; otherwise plain currency text for the first currency's name.
     */
    val formattedVolume: String
        get() = volume?.let { CurrencyFormat.toPlainCurrency(it, currencyPair.firstName) } ?: ""

    /**
     * For BTC and PLN this builds "BTC\PLN". Both spans run from index 3 to the end, so the
     * backslash and quote code are shrunk to 65% superscript and drawn in the subtitle color.
     */
    fun formatLabel(context: Context): Spanned {
        val label = SpannableString("$baseCurrency\\$quoteCurrency")
        label.setSpan(
            ScaledSuperscriptSpan(.65F),
            baseCurrency.length,
            label.length,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        label.setSpan(
            ForegroundColorSpan(
                ContextCompat.getColor(
                    context,
                    R.color.subtitleTextColor
                )
            ),
            baseCurrency.length,
            label.length,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        return label
    }

    fun isFavorite(): Boolean = favorite

    fun setFavorite(favorite: Boolean) {
        this.favorite = favorite
    }

    fun setRate(rate: BigDecimal?, precision: Int) {
        this.rate = rate
        // The precision is kept even when the rate is null.
        this.ratePrecision = precision

        this.formattedRate = if (rate == null) {
            ""
        } else {
            RatePrecision.formatRate(rate, precision) ?: ""
        }
    }

    /**
     * Percent change comes from NumberComparator.percentChange(newRate, oldRate). The text shows
     * its absolute value, so the sign survives only in the direction. A missing rate resets the
     * direction to 0, the text to "-" and the change to null.
     */
    fun setRateChange24(newRate: BigDecimal?, oldRate: BigDecimal?) {
        if (newRate != null && oldRate != null) {
            this.rateChange24 = NumberComparator.percentChange(newRate, oldRate)
            this.rateChange24Direction = changeDirection(rateChange24!!)
            this.rateChange24Text = CurrencyFormat.formatPercent(rateChange24!!.abs())
        } else {
            this.rateChange24Direction = 0
            this.rateChange24Text = "-"
            this.rateChange24 = null
        }
    }

    /**
     * Same steps as setRateChange24, applied to the rateChange fields.
     */
    fun setRateChange(newRate: BigDecimal?, oldRate: BigDecimal?) {
        if (newRate != null && oldRate != null) {
            this.rateChange = NumberComparator.percentChange(newRate, oldRate)
            this.rateChangeDirection = changeDirection(rateChange!!)
            this.rateChangeText = CurrencyFormat.formatPercent(rateChange!!.abs())
        } else {
            this.rateChangeDirection = 0
            this.rateChangeText = "-"
            this.rateChange = null
        }
    }

    // The accessors the Kotlin callers name as Java getters and setters; the JVM names of the
    // properties' own accessors are unchanged.
    @JvmName("currencyPairValue") fun getCurrencyPair(): CurrencyPair = currencyPair
    @JvmName("baseCurrencyValue") fun getBaseCurrency(): String = baseCurrency
    @JvmName("quoteCurrencyValue") fun getQuoteCurrency(): String = quoteCurrency
    /**
     * Aliases of the base and quote codes.
     */
    fun getFirstCurrency(): String = baseCurrency
    fun getSecondCurrency(): String = quoteCurrency
    /** The market's code, e.g. "BTC-PLN"; the list searches and sorts by it. */
    fun getMarketName(): String = currencyPair.dashSymbol
    @JvmName("rateValue") fun getRate(): BigDecimal? = rate
    @JvmName("ratePrecisionValue") fun getRatePrecision(): Int? = ratePrecision
    @JvmName("volumePrecisionValue") fun getVolumePrecision(): Int? = volumePrecision
    @JvmName("sortOrderValue") fun getSortOrder(): Int? = sortOrder
    @JvmName("rateChangeTextValue") fun getRateChangeText(): String? = rateChangeText
    @JvmName("rateChange24TextValue") fun getRateChange24Text(): String? = rateChange24Text
    @JvmName("rateChangeDirectionValue") fun getRateChangeDirection(): Int = rateChangeDirection
    @JvmName("rateChange24DirectionValue") fun getRateChange24Direction(): Int = rateChange24Direction
    @JvmName("volumeAssign") fun setVolume(volume: BigDecimal?) { this.volume = volume }
    @JvmName("marketTitleAssign") fun setMarketTitle(marketTitle: String?) { this.marketTitle = marketTitle }
    @JvmName("subtitleAssign") fun setSubtitle(subtitle: String?) { this.subtitle = subtitle }

    companion object {
        /**
         * The only period value getRateChangeForPeriod maps to rateChange.
         */
        const val DAY = 1
    }
}
