/*
 * Holds the exchange's enablement and acceptance flags as an immutable value; withRequirement
 * returns a copy with one more requirement.
 */
package app.cantor.exchange

data class CantorStatusDetails(
  val cantorEnabled: Boolean,
  val cantorTermsAccepted: Boolean,
  val cantorRequirementsAccepted: Set<CantorRequirement>
) {
  val isReadyToTrade: Boolean
    get() = cantorTermsAccepted && hasAllRequirements

  /**
   * A set holds each enum value at most once, so equal size means every requirement is accepted.
   */
  val hasAllRequirements: Boolean
    get() = cantorRequirementsAccepted.size == CantorRequirement.values().size

  fun withRequirement(cantorRequirement: CantorRequirement): CantorStatusDetails {
    return copy(cantorRequirementsAccepted = cantorRequirementsAccepted + cantorRequirement)
  }

  companion object {
    val DEFAULT = CantorStatusDetails(false, false, emptySet())
  }
}
