/*
 * Declares three display modes, DATE, VALUE and PERCENTAGE, with no data or behaviour.
 */
package app.display

enum class DisplayMode {
    DATE,

    VALUE,

    PERCENTAGE
}
