/*
 * Case conversion with Locale.ROOT, so results don't vary with the device locale.
 */
package app.util

import java.util.Locale

fun String.toLowerRoot(): String {
    return this.lowercase(Locale.ROOT)
}

fun String.toUpperRoot(): String {
    return this.uppercase(Locale.ROOT)
}
