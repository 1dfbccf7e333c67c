/*
 * Null-tolerant String helpers for number formatting, parsing, Base64 and URL encoding, and
 * comparison. Most return an empty string, "0" or false for null or bad input instead of throwing.
 */
package app.settings2

import android.os.Build
import android.text.Html
import android.text.Spanned
import android.util.Base64
import app.market.ui.Currency
import java.math.BigDecimal
import java.net.URLEncoder
import java.nio.charset.Charset
import java.text.DecimalFormat
import java.text.NumberFormat
import java.util.Locale

fun String?.toDecimalFormat(): DecimalFormat {
    // Locale.ENGLISH fixes "." as the decimal separator and "," for grouping, whatever the device
    // locale.
    val format = NumberFormat.getNumberInstance(Locale.ENGLISH) as DecimalFormat
    format.applyPattern(this)
    return format
}

fun String?.formatToCurrency(currency: Currency): String {
    if (this != null) {
        // Text that does not parse as a Double gives "" instead of an exception.
        val doubleValue = this.toDoubleOrNull()
        if (doubleValue != null) {
            return doubleValue.formatWithCurrency(currency)
        }
    }
    return ""
}

/**
 * For a non-null String receiver, the member isEmpty wins; this extension is only used on String?
 * receivers.
 */
fun String?.isEmpty(): Boolean = this == null || this.length == 0

fun String?.isNumeric(): Boolean {
    if (this != null) {
        val doubleValue = this.toDoubleOrNull()
        if (doubleValue != null) {
            return true
        }
    }
    return false
}

// Empty input becomes "0", a trailing dot is dropped ("5." -> "5"), a leading dot gets a zero (".5" -> "0.5")
fun String?.normalizeDecimalPoint(): String {
    if (this != null) {
        return when {
            this.length == 0 -> "0"
            this.endsWith(".") -> this.replace(".", "")
            this.startsWith(".") -> this.replace(".", "0.")
            else -> this
        }
    }
    return "0"
}

fun String?.formatCurrencyAmount(currencyType: String): String {
    // Null or unparsable text is formatted as zero.
    val bigDecimal = this?.toBigDecimalOrNull() ?: BigDecimal.ZERO
    return CurrencyFormat.formatAmount(bigDecimal, currencyType)
}

fun String?.formatBase64ToUtf8(): String {
    if (this != null) {
        return try {
            // Malformed Base64 throws IllegalArgumentException, which is caught and gives "".
            // Invalid UTF-8 bytes do not throw; they decode to replacement characters.
            val decodedUtf8 = Base64.decode(this, Base64.DEFAULT)
            String(decodedUtf8, Charset.forName("UTF-8"))
        } catch (e: Exception) {
            ""
        }
    }

    return ""
}

fun String?.formatUrlEncodeUtf8(): String {
    if (this != null) {
        // This is form encoding, so a space becomes "+" and not "%20".
        return URLEncoder.encode(this, "UTF-8")
    }
    return ""
}

fun String?.startsWithIgnoreCase(prefix: String?): Boolean {
    if (prefix != null) {
        // A null prefix gives false even when the receiver is also null, and a null receiver gives
        // false.
        return this?.startsWith(prefix, ignoreCase = true) ?: false
    }

    return false
}

fun String.fromHtml(): Spanned {
    // FROM_HTML_MODE_COMPACT needs API 24 (N); older devices use the one-argument form.
    val result: Spanned = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
        Html.fromHtml(this, Html.FROM_HTML_MODE_COMPACT)
    } else {
        @Suppress("DEPRECATION")
        Html.fromHtml(this)
    }
    return result
}

fun String?.equalsIgnoreCase(anotherString: String?): Boolean {
    // Two nulls compare equal. Lowercasing uses the default locale, so results can differ by
    // locale, e.g. Turkish dotted and dotless i.
    val str1 = this?.lowercase(Locale.getDefault())
    val str2 = anotherString?.lowercase(Locale.getDefault())
    return str1 == str2
}
