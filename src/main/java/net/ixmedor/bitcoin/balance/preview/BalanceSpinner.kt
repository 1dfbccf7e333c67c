/*
 * Spinner built from XML whose hideDropDown runs the base class's onDetachedFromWindow directly.
 */
package net.ixmedor.bitcoin.balance.preview

import android.content.Context
import android.util.AttributeSet
import android.widget.Spinner

class BalanceSpinner(context: Context, attrs: AttributeSet) : Spinner(context, attrs) {

    fun hideDropDown() {
        super.onDetachedFromWindow()
    }

}
