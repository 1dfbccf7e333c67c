/*
 * Pairs a balance with a flag saying whether it is currently selected.
 */
package cantor2

import ui.Balance

data class CantorSelectionBalance(
        val balance: Balance,
        val selected: Boolean
)
