/*
 * Pairs a CantorRequirement with a flag telling whether it is fulfilled.
 */
package app.cantor.status

import app.cantor.exchange.CantorRequirement

data class CantorRequirementStatus(
    val cantorRequirement: CantorRequirement,
    val requirementFulfilled: Boolean
)
