/*
 * Gives Java callers static access to String extension functions defined elsewhere in the package.
 * Several methods are aliases that call the same extension, so their results always match.
 */
package app.settings2

import android.text.Spanned
import app.market.ui.Currency

/**
 * The text helpers of StringUtils.kt for callers that name them through AmountParser, Java callers
 * included.
 */
object AmountParser {
    /**
     * isEmpty, isNullOrEmpty and isInvalid all call one nullable-receiver extension. isBlank uses
     * the standard isNullOrBlank instead, so null or whitespace-only text counts as blank.
     */
    @JvmStatic fun isEmpty(text: String?): Boolean = text.isEmpty()
    @JvmStatic fun isNullOrEmpty(text: String?): Boolean = text.isEmpty()
    @JvmStatic fun isInvalid(text: String?): Boolean = text.isEmpty()
    @JvmStatic fun isBlank(text: String?): Boolean = text.isNullOrBlank()
    @JvmStatic fun isValidAmount(text: String?): Boolean = text.isNumeric()

    /**
     * "5." gives "5", ".5" gives "0.5" and empty text gives "0".
     */
    @JvmStatic fun parse(text: String?): String = text.normalizeDecimalPoint()

    /**
     * Null when the text is not a number; otherwise the number with its decimal point normalized.
     */
    @JvmStatic fun parseOrNull(text: CharSequence?): String? =
        text?.toString()?.takeIf { it.isNumeric() }?.normalizeDecimalPoint()

    @JvmStatic fun format(text: String?, currency: Currency): String = text.formatToCurrency(currency)
    /**
     * formatAmount and formatCurrency make the same call; format takes a Currency object instead
     * of a type string.
     */
    @JvmStatic fun formatAmount(text: String?, currencyType: String): String = text.formatCurrencyAmount(currencyType)
    @JvmStatic fun formatCurrency(text: String?, currencyType: String): String = text.formatCurrencyAmount(currencyType)

    /**
     * isEqual, textEquals and isSame are plain == on nullable Strings: two nulls are equal, while
     * null and any text are not.
     */
    @JvmStatic fun isEqual(text: String?, other: String?): Boolean = text == other
    @JvmStatic fun textEquals(text: String?, other: String?): Boolean = text == other
    @JvmStatic fun equalsIgnoreCase(text: String?, other: String?): Boolean = text.equalsIgnoreCase(other)
    @JvmStatic fun matches(text: String?, prefix: String?): Boolean = text.startsWithIgnoreCase(prefix)

    @JvmStatic fun fromHtml(text: String): Spanned = text.fromHtml()
    @JvmStatic fun normalizeNumber(text: String?): String = text.normalizeDecimalPoint()
    @JvmStatic fun isSame(text: String?, other: String?): Boolean = text == other
}
