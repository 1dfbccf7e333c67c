/*
 * Outcomes of checking an amount against market limits: within, below or above.
 */
package app.cantor

import java.math.BigDecimal

sealed interface CantorState {

    object  Idle : CantorState

    class  BelowMinimum(val minValue: BigDecimal) : CantorState

    class AboveMaximum(val maxValue: BigDecimal) : CantorState
}
