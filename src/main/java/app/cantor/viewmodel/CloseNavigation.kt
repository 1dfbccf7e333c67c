/*
 * A singleton navigation event that CantorViewModel emits for both refresh and close clicks.
 */
package app.cantor.viewmodel

import app.navigation.NavigationEvent

object CloseNavigation : NavigationEvent
