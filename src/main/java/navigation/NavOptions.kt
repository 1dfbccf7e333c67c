package navigation

/**
 * Options for one navigation call. Pop-up target is held as an id, plus an optional route when
 * built from a route. Animation values of -1 come from the builder when none was set.
 */
class NavOptions(
    val launchSingleTop: Boolean,
    val restoreState: Boolean,
    val popUpToId: Int,
    val popUpToInclusive: Boolean,
    val saveState: Boolean,
    val enterAnim: Int,
    val exitAnim: Int,
    val popEnterAnim: Int,
    val popExitAnim: Int
) {
    /**
     * Builds the options from a route. The id is the hash of
     * NavDestination.createRoute(popUpToRoute), so id and route refer to the same target.
     */
    constructor(
        launchSingleTop: Boolean,
        restoreState: Boolean,
        popUpToRoute: String,
        inclusive: Boolean,
        saveState: Boolean,
        enterAnim: Int,
        exitAnim: Int,
        popEnterAnim: Int,
        popExitAnim: Int
    ) : this(
        launchSingleTop,
        restoreState,
        NavDestination.createRoute(popUpToRoute).hashCode(),
        inclusive,
        saveState,
        enterAnim,
        exitAnim,
        popEnterAnim,
        popExitAnim
    ) {
        // This must run in the constructor body. The property initializer below runs first as part
        // of the primary constructor and sets the route to null.
        this.popUpToRoute = popUpToRoute
    }

    /**
     * Stays null when built through the primary constructor, so options made from an id carry no
     * route.
     */
    private var popUpToRoute: String? = null

    /**
     * Mutable builder. Each setter returns this so calls can be chained. The pop-up id and the
     * pop-up route exclude each other: setting one clears the other.
     */
    class NavOptionsBuilder {
        private var launchSingleTop = false
        private var restoreState = false
        /**
         * -1 is passed through to NavOptions unchanged when no pop-up id or route is set.
         */
        private var popUpToId = -1
        private var popUpToRoute: String? = null
        private var popUpToInclusive = false
        private var saveState = false
        /**
         * -1 for each animation until a setter gives a value.
         */
        private var enterAnim = -1
        private var exitAnim = -1
        private var popEnterAnim = -1
        private var popExitAnim = -1

        /**
         * Set whether this navigation should launch as single top.
         * @see [NavOptions.launchSingleTop]
         */
        fun setLaunchSingleTop(singleTop: Boolean): NavOptionsBuilder {
            launchSingleTop = singleTop
            return this
        }

        /**
         * Set whether this navigation should restore the previously saved state for the
         * destination being navigated to.
         * @see [NavOptions.restoreState]
         */
        fun setRestoreState(restoreState: Boolean): NavOptionsBuilder {
            this.restoreState = restoreState
            return this
        }

        /**
         * Set the destination id ([destinationId]) to pop up to before navigating.
         * Clears any previously set pop up route.
         * @see [NavOptions.popUpToId]
         * @see [NavOptions.popUpToInclusive]
         * @see [NavOptions.saveState]
         */
        fun setPopUpToId(destinationId: Int, inclusive: Boolean, saveState: Boolean = false): NavOptionsBuilder {
            this.popUpToId = destinationId
            popUpToRoute = null
            popUpToInclusive = inclusive
            this.saveState = saveState
            return this
        }

        /**
         * Set the destination route to pop up to before navigating.
         * Clears any previously set pop up id.
         *
         * @param route The route of the destination to pop up to.
         * @param inclusive Whether the destination with the given [route] should also be popped up
         * to.
         * @param saveState Whether to save the state of the popped destination.
         */
        fun setPopUpToRoute(route: String?, inclusive: Boolean, saveState: Boolean): NavOptionsBuilder {
            popUpToRoute = route
            popUpToId = -1
            popUpToInclusive = inclusive
            this.saveState = saveState
            return this
        }

        /**
         * Set the custom animation resources to be used for the entering destination.
         */
        fun setEnterAnim(enterAnim: Int): NavOptionsBuilder {
            this.enterAnim = enterAnim
            return this
        }

        /**
         * Set the custom animation resources to be used for the exiting destination.
         */
        fun setExitAnim(exitAnim: Int): NavOptionsBuilder {
            this.exitAnim = exitAnim
            return this
        }

        /**
         * Set the custom animation resources to be used for the entering destination when
         * you pop the back stack
         */
        fun setPopEnterAnim(popEnterAnim: Int): NavOptionsBuilder {
            this.popEnterAnim = popEnterAnim
            return this
        }

        /**
         * Set the custom animation resources to be used for the exiting destination when
         * you pop the back stack
         */
        fun setPopExitAnim(popExitAnim: Int): NavOptionsBuilder {
            this.popExitAnim = popExitAnim
            return this
        }

        /**
         * A non-null route takes the route constructor and ignores popUpToId. Otherwise the id,
         * possibly -1, is used as is.
         */
        fun build(): NavOptions {
            return popUpToRoute?.let {
                NavOptions(
                    launchSingleTop = launchSingleTop,
                    restoreState = restoreState,
                    popUpToRoute = it,
                    inclusive = popUpToInclusive,
                    saveState = saveState,
                    enterAnim = enterAnim,
                    exitAnim = exitAnim,
                    popEnterAnim = popEnterAnim,
                    popExitAnim = popExitAnim,
                )
            } ?: NavOptions(
                launchSingleTop = launchSingleTop,
                restoreState = restoreState,
                popUpToId = popUpToId,
                popUpToInclusive = popUpToInclusive,
                saveState = saveState,
                enterAnim = enterAnim,
                exitAnim = exitAnim,
                popEnterAnim = popEnterAnim,
                popExitAnim = popExitAnim
            )
        }
    }

    /**
     * Compares every field, including the route, which is not a constructor property.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // Returns false when other is null (the let yields null) or of a different class.
        if (other?.let { this::class != it::class } != false) return false

        other as NavOptions

        if (launchSingleTop != other.launchSingleTop) return false
        if (restoreState != other.restoreState) return false
        if (popUpToId != other.popUpToId) return false
        if (popUpToRoute != other.popUpToRoute) return false
        if (popUpToInclusive != other.popUpToInclusive) return false
        if (saveState != other.saveState) return false
        if (enterAnim != other.enterAnim) return false
        if (exitAnim != other.exitAnim) return false
        if (popEnterAnim != other.popEnterAnim) return false
        return popExitAnim == other.popExitAnim
    }

    /**
     * Uses the same fields as equals, so equal options hash equally. Booleans count as 1 or 0, and
     * each step multiplies by 31.
     */
    override fun hashCode(): Int {
        var result = if (launchSingleTop) 1 else 0
        result = 31 * result + (if (restoreState) 1 else 0)
        result = 31 * result + popUpToId
        result = 31 * result + (popUpToRoute?.hashCode() ?: 0)
        result = 31 * result + (if (popUpToInclusive) 1 else 0)
        result = 31 * result + (if (saveState) 1 else 0)
        result = 31 * result + enterAnim
        result = 31 * result + exitAnim
        result = 31 * result + popEnterAnim
        result = 31 * result + popExitAnim
        return result
    }
}
