/*
 * A single BigDecimal factor of 100 (scale 0) that NumberComparator uses to turn fractions into
 * percentages.
 */
package app.settings2

import java.math.BigDecimal

val PERCENTAGE_FACTOR_BC = BigDecimal(100)
