/*
 * Collects navigation settings from a Kotlin DSL and passes them to a
 * NavOptions.NavOptionsBuilder. anim writes animations into the builder at once, while single-top,
 * restore and pop-up settings stay in fields until build pushes them.
 */
package navigation

class NavOptionsScope {
    private val builder = NavOptions.NavOptionsBuilder()
    private var launchSingleTop = false
    private var restoreState = false
    private var popUpToId = -1
    private var popUpToRoute: String? = null
    private var popUpToInclusive = false
    private var saveState = false

    fun anim(animBuilder: (AnimBuilder.() -> Unit)) {
        val anims = AnimBuilder().apply(animBuilder)
        builder.setEnterAnim(anims.enterAnim)
            .setExitAnim(anims.exitAnim)
            .setPopEnterAnim(anims.popEnterAnim)
            .setPopExitAnim(anims.popExitAnim)
    }

    fun build(): NavOptions {
        builder.setLaunchSingleTop(launchSingleTop)
        builder.setRestoreState(restoreState)
        // A non-null route takes priority over the id. Without one, the id is used, which defaults
        // to -1.
        popUpToRoute?.let {
            builder.setPopUpToRoute(it, popUpToInclusive, saveState)
        } ?: builder.setPopUpToId(
            destinationId = popUpToId,
            inclusive = popUpToInclusive,
            saveState = saveState
        )
        return builder.build()
    }

    /**
     * popUpToInclusive and saveState are read from the nested builder after setPopUpToId has reset
     * inclusive, so the builder's values are the ones kept.
     */
    fun popUpTo(id: Int, popUpToBuilder: PopUpToBuilder.() -> Unit) {
        setPopUpToId(id)
        setPopUpToRoute(null)
        val popUp = PopUpToBuilder().apply(popUpToBuilder)
        popUpToInclusive = popUp.inclusive
        saveState = popUp.saveState
    }

    // A null route is ignored and leaves the current route in place.
    private fun setPopUpToRoute(value: String?) {
        if (value != null) {
            require(value.isNotBlank()) { "Cannot pop up to an empty route" }
            popUpToRoute = value
            popUpToInclusive = false
        }
    }

    fun setLaunchSingleTop(value: Boolean) {
        launchSingleTop = value
    }

    /**
     * Setting an id resets popUpToInclusive to false.
     */
    fun setPopUpToId(value: Int) {
        popUpToId = value
        popUpToInclusive = false
    }
}
