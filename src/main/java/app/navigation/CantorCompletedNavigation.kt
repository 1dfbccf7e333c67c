/*
 * Navigation event that CantorViewModel emits once the cantor availability check completes.
 */
package app.navigation

object CantorCompletedNavigation : NavigationEvent
