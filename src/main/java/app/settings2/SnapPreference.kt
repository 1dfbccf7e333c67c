/*
 * Which edge a SnapScroller lines the target item up with.
 */
package app.settings2

enum class SnapPreference {
    SNAP_TO_END, SNAP_TO_START
}
