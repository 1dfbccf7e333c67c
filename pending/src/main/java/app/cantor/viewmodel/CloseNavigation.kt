package app.cantor.viewmodel

/**
 * A stateless object, so a single shared instance serves as the close navigation event.
 */
object CloseNavigation : NavigationEvent
