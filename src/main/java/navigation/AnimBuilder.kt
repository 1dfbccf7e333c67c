/*
 * Four independent mutable properties; the resource ids assigned to them are not checked.
 */
package navigation

/**
 * The animation resources that NavOptionsScope.anim sets; -1 for each one the block leaves unset.
 */
class AnimBuilder {
    var enterAnim: Int = -1
    var exitAnim: Int = -1
    var popEnterAnim: Int = -1
    var popExitAnim: Int = -1
}
