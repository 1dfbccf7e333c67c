/*
 * Trims, then replaces every comma: " 12,50 " parses to 12.50, "1,000.5" gives null.
 */
package numbers

import java.math.BigDecimal

/**
 * Reads a typed decimal number; a comma counts as the decimal point, and text that is no number gives null.
 */
object DecimalParser {

    fun parseOrNull(text: String): BigDecimal? = text.trim().replace(',', '.').toBigDecimalOrNull()
}
