/*
 * Builds "0." followed by n zeros: 3 gives "0.000", and 0 or less gives "0.".
 */
package app.settings2

fun fractionZeros(numberOfDigits: Int): String {
    return "0." + (0 until numberOfDigits).joinToString("") { "0" }
}
@JvmName("intFractionZeros")
fun Int.fractionZeros(): String = fractionZeros(this)
