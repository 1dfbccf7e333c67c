package navigation

/**
 * Function used to build up [NavOptions] using Kotlin.
 * @param optionsBuilder Lambda function used to configure a new [NavOptionsScope]
 * @see [NavOptions]
 *
 * @return the newly built [NavOptions]
 */
fun navOptions(optionsBuilder: NavOptionsScope.() -> Unit): NavOptions {
    // A new scope per call, so no settings carry over between calls.
    val scope = NavOptionsScope()
    scope.optionsBuilder()
    return scope.build()
}
