/*
 * Mutable holder for four decimal amounts, each starting at zero until assigned.
 */
package app.error2

import java.math.BigDecimal

class AmountTotals constructor() {
    var quantity: BigDecimal = BigDecimal.ZERO
    var price: BigDecimal = BigDecimal.ZERO
    var fee: BigDecimal = BigDecimal.ZERO
    var total: BigDecimal = BigDecimal.ZERO
}
