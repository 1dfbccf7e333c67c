/*
 * Scales text by textScale and moves its baseline by the change in glyph height. Measuring and
 * drawing both go through adjustPaint, so layout matches rendering.
 */
package app.balance.ui

import android.graphics.Rect
import android.text.TextPaint
import android.text.style.SuperscriptSpan

class ScaledSuperscriptSpan(
    private val textScale: Float
) : SuperscriptSpan() {

    private fun adjustPaint(paint: TextPaint) {
        val rect = Rect()
        paint.getTextBounds("1A", 0, 2, rect)
        // shift the baseline by the change in text height caused by scaling
        var shift = rect.top - rect.bottom

        paint.textSize = paint.textSize * textScale

        paint.getTextBounds("1A", 0, 2, rect)
        shift += (rect.bottom - rect.top)
        // With a height of 20 before scaling and 10 after, shift is -10.
        paint.baselineShift += shift
    }

    override fun updateDrawState(ds: TextPaint) {
        adjustPaint(ds)
    }

    override fun updateMeasureState(paint: TextPaint) {
        adjustPaint(paint)
    }
}
