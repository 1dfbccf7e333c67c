package utils

import app.settings2.NumberComparator
import java.math.BigDecimal

/**
 * How many percent of this whole [amount] is, rounded up: 10.percentOf(3) gives 30.
 */
fun BigDecimal.percentOf(amount: BigDecimal): Int = NumberComparator.percentOfCeil(this, amount)
