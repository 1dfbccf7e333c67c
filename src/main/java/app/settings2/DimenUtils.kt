/*
 * Uses the system display density, so no Context is needed; 3 dp at density 1.5 is 4.5, which
 * rounds to 5.
 */
package app.settings2

import android.content.res.Resources
import kotlin.math.roundToInt

/**
 * Density-independent pixels to screen pixels, with the display's density.
 */
object DimenUtils {

    fun toPx(dp: Int): Int = (dp * Resources.getSystem().displayMetrics.density).roundToInt()
}

fun dpToPx(dp: Int): Int = DimenUtils.toPx(dp)

/**
 * This name avoids a JVM signature clash with the top-level dpToPx(Int).
 */
@JvmName("intDpToPx")
fun Int.dpToPx(): Int = DimenUtils.toPx(this)
