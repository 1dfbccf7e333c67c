/*
 * Fills one stop offer row from a StopOffer, choosing the detail column by list mode and wiring
 * touch handling by delete mode. The adapter calls bind for each row, and bind delegates to
 * bindRow, which uses bindDate or bindOfferType where a mode needs more than one view.
 */
package offers.stop

import android.view.View
import android.widget.RadioButton
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import app.resources2.ViewIds

class StopOfferViewHolder : RecyclerView.ViewHolder {
    constructor(view: View) : super(view)

    private fun bindRow(stopOffer: StopOffer, mode: ListMode, deleteMode: Boolean, onClick: () -> Unit, onLongPress: () -> Unit) {
        (itemView.findViewById<View>(ViewIds.stopRateValue) as TextView).text = stopOffer.stopRateText
        (itemView.findViewById<View>(ViewIds.amountValue) as TextView).text = stopOffer.amountText
        when (mode) {
            ListMode.DATE -> bindDate(stopOffer)
            ListMode.VALUE -> (itemView.findViewById<View>(ViewIds.detailValue) as TextView).text = stopOffer.valueText
            ListMode.RATE -> (itemView.findViewById<View>(ViewIds.detailValue) as TextView).text = stopOffer.priceOrDash
            ListMode.OFFER_TYPE -> bindOfferType(stopOffer)
        }
        // Holders are recycled, so each branch resets the listener the other branch set: in delete
        // mode a tap toggles selection and long press is cleared, otherwise taps are cleared and a
        // long press starts selection.
        if (deleteMode) {
            itemView.findViewById<View>(ViewIds.selectButton).visibility = View.VISIBLE
            itemView.setOnClickListener { onClick() }
            (itemView.findViewById<View>(ViewIds.selectButton) as RadioButton).isChecked = stopOffer.isSelected
            itemView.setOnLongClickListener(null)
            return
        }
        itemView.setOnClickListener(null)
        // Returning true consumes the long press, so no ordinary click follows it.
        itemView.setOnLongClickListener { onLongPress(); true }
        // INVISIBLE rather than GONE keeps the radio button's space, so the row layout does not
        // shift between modes.
        itemView.findViewById<View>(ViewIds.selectButton).visibility = View.INVISIBLE
    }

    private fun bindDate(stopOffer: StopOffer) {
        // GONE removes the side label from layout for date rows, and bindOfferType makes it
        // visible again.
        itemView.findViewById<View>(ViewIds.sideLabel).visibility = View.GONE
        (itemView.findViewById<View>(ViewIds.detailValue) as TextView).text = stopOffer.timestampText
    }

    private fun bindOfferType(stopOffer: StopOffer) {
        itemView.findViewById<View>(ViewIds.sideLabel).visibility = View.VISIBLE
        (itemView.findViewById<View>(ViewIds.sideLabel) as TextView).text = stopOffer.sideLabel
        (itemView.findViewById<View>(ViewIds.sideLabel) as TextView).setTextColor(ContextCompat.getColor(itemView.context, stopOffer.colorRes))
        (itemView.findViewById<View>(ViewIds.detailValue) as TextView).text = stopOffer.typeLabel
    }

    fun bind(stopOfferModel: StopOffer, mode: ListMode, deleteMode: Boolean, onClick: () -> Unit, onLongPress: () -> Unit) {
        bindRow(stopOfferModel, mode, deleteMode, onClick, onLongPress)
    }
}
