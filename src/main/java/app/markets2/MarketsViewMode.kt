/*
 * Converts in both directions between the ids of the three mode image views and the numeric
 * view-mode codes. Any input it does not match falls back to the compact id or to code 7, so every
 * result is one of the three pairs.
 */
package app.markets2

import net.ixmedor.bitcoin.R

// View mode codes: 7 = list (compact), 8 = simple, 9 = tiles
class MarketsViewMode {
    companion object {
        fun toModeCode(viewMode: Int): Int {
            return when (viewMode) {
                R.id.compactModeImageView -> 7
                R.id.simpleModeImageView -> 8
                R.id.tilesModeImageView -> 9
                else -> 7
            }
        }

        fun toViewId(viewMode: Int): Int {
            return when (viewMode) {
                7 -> R.id.compactModeImageView
                8 -> R.id.simpleModeImageView
                9 -> R.id.tilesModeImageView
                else -> R.id.compactModeImageView
            }
        }
    }
}
