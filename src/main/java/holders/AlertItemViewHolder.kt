/*
 * bind fills every view of the row from one AlertItem each time the holder is reused. It looks the
 * views up with findViewById on each call and sets a fresh click listener, so a recycled holder
 * reports the item it now shows. describe builds the description text from the alert's condition,
 * while exhaustive when expressions over Direction and Frequency choose the two icons.
 */
package holders

import alert.AlertCondition
import alert.AlertListItem.AlertItem
import alert.Direction
import alert.Frequency
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.settings2.formatCurrencyValue
import app.settings2.formatValue
import net.ixmedor.bitcoin.R
import net.ixmedor.bitcoin.utils.marketIconlayout.MarketIconLayout

/**
 * One row of the alert list: the market, what the alert waits for, its direction and whether it
 * fires once or keeps firing. Tapping the row hands the alert to onAlertItemClicked.
 */
class AlertItemViewHolder(
    itemView: View,
    private val onAlertItemClicked: (AlertItem) -> Unit
) : RecyclerView.ViewHolder(itemView) {

    /**
     * Every view is set on each bind, so nothing from an item bound earlier stays on a recycled
     * row.
     */
    fun bind(item: AlertItem) {
        itemView.findViewById<MarketIconLayout>(R.id.alertMarketIcon)
            .setCurrencyIcons(item.firstCurrencyCode, item.secondCurrencyCode)
        itemView.findViewById<TextView>(R.id.alertMarketText).text = item.marketCode
        itemView.findViewById<TextView>(R.id.alertDescriptionText).text = describe(item.alertDescriptionType)
        // The when has no else branch, so a new Direction or Frequency value fails to compile here
        // until it gets an icon.
        itemView.findViewById<ImageView>(R.id.alertArrowIcon).setImageResource(
            when (item.arrowIconType) {
                Direction.UP -> R.drawable.green_arrow_up
                Direction.DOWN -> R.drawable.red_arrow_down
            }
        )
        itemView.findViewById<ImageView>(R.id.alertIntervalIcon).setImageResource(
            when (item.intervalIconType) {
                Frequency.ONE_TIME -> R.drawable.ic_alert_one_time
                Frequency.RECURRING -> R.drawable.ic_alert_recurring
            }
        )
        itemView.setOnClickListener { onAlertItemClicked(item) }
    }

    /**
     * The alert type's label followed by the value it waits for; percent alerts also show the
     * price that the percentage works out to.
     */
    private fun describe(condition: AlertCondition): String {
        val context = itemView.context
        // The when must cover every AlertCondition subtype. Values and trigger prices are shown
        // with their currency code, and a percent alert reads as label, percentage, then the
        // trigger price in parentheses.
        return when (condition) {
            is AlertCondition.ExceedsValue -> context.getString(R.string.alertTypeExceedsValue) + ": " +
                    condition.value.formatCurrencyValue(showCurrencyCode = true)
            is AlertCondition.DropsBelowValue -> context.getString(R.string.alertTypeDropsBelowValue) + ": " +
                    condition.value.formatCurrencyValue(showCurrencyCode = true)
            is AlertCondition.ExceedsPercent -> context.getString(R.string.alertTypeExceedsPercent) + ": " +
                    condition.percentageValue.formatValue(withRedundantZeros = true) + " (" +
                    condition.triggerPrice.formatCurrencyValue(showCurrencyCode = true) + ")"
            is AlertCondition.DropsBelowPercent -> context.getString(R.string.alertTypeDropsBelowPercent) + ": " +
                    condition.percentageValue.formatValue(withRedundantZeros = true) + " (" +
                    condition.triggerPrice.formatCurrencyValue(showCurrencyCode = true) + ")"
        }
    }
}
