package navigation

/**
 * Routes of navigation destinations.
 */
object NavDestination {
    /**
     * The full route of a destination given by its route; its hash code is the destination's id.
     */
    fun createRoute(route: String?): String =
        if (route != null) "android-app://androidx.navigation/$route" else ""
}
