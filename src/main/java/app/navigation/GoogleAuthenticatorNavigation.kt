/*
 * Navigation event that CantorViewModel.selectRequirement emits for GOOGLE_AUTHENTICATOR_ENABLED.
 */
package app.navigation

object GoogleAuthenticatorNavigation : NavigationEvent
