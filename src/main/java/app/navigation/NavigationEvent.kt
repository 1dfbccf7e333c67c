package app.navigation

/**
 * Where a screen's flow goes next; each destination is an object implementing this, and the
 * screens tell them apart with when.
 */
interface NavigationEvent
