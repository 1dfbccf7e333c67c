/*
 * A header view that steps the transaction list's sort order through the four SortType values each
 * time its mode toggle reports a click. The init block inflates the layout, marks the date option
 * active and attaches clickListener to the toggle. On each click the label text is set, the
 * optional listener is told, and then mode advances, so the label and the callback both use the
 * mode held before the step.
 */
package app.offers.ui2

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import app.resources2.ViewIds
import net.ixmedor.bitcoin.R
import net.ixmedor.bitcoin.view.ToggleLayout
import transactions.SortType

class TransactionHeaderView(
    val listener: ModeListener? = null,
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) :
    ConstraintLayout(context, attrs, defStyleAttr) {

    private var mode = SortType.DATE

    /**
     * Because the label and the callback run before advanceMode, the first click after
     * construction reports DATE and the next one reports VALUE.
     */
    private val clickListener: (View) -> Unit = {
        findViewById<TextView>(ViewIds.modeLabel).text = labelByListMode
        listener?.onModeChanged(mode)
        advanceMode()
    }

    interface ModeListener {
        fun onModeChanged(mode: SortType)
    }

    init {
        View.inflate(context, R.layout.transaction_history_header, this)
        findViewById<ToggleLayout>(ViewIds.modeToggle).activateById(R.id.dateMode)
        findViewById<ToggleLayout>(ViewIds.modeToggle).setActiveListener(clickListener)
    }

    // Cycles DATE -> VALUE -> PROFIT -> COMISSION -> DATE.
    private fun advanceMode() {
        mode = when (mode) {
            SortType.DATE -> SortType.VALUE
            SortType.VALUE -> SortType.PROFIT
            SortType.PROFIT -> SortType.COMISSION
            SortType.COMISSION -> SortType.DATE
        }
    }

    private val labelByListMode: String
        get() = context.getString(
            when (mode) {
                SortType.DATE -> 2131951819
                SortType.VALUE -> 2131954963
                SortType.PROFIT -> 2131951817
                SortType.COMISSION -> 2131951783
            }
        )
}
