/*
 * Navigation event that CantorViewModel.selectRequirement emits for VERIFIED_USER.
 */
package app.navigation

object VerifiedUserNavigation : NavigationEvent
