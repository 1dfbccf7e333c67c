/*
 * Both flags start false, so an empty block keeps the target and saves no state.
 */
package navigation

/**
 * What NavOptionsScope.popUpTo sets besides the target: whether the target itself is popped, and
 * whether the popped destinations' state is saved.
 */
class PopUpToBuilder {
    var inclusive: Boolean = false
    var saveState: Boolean = false
}
