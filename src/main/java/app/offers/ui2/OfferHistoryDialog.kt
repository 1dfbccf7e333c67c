/*
 * Builds a read-only detail dialog for one OrderEntry and fills it completely during construction.
 * The init block styles the window, inflates the history layout, copies the entry's texts into its
 * views and wires the close button. The side field picks both the buy/sell text and the text
 * color, while the maker flag picks the role text.
 */
package app.offers.ui2

import android.app.Dialog
import android.content.Context
import android.view.View
import android.view.Window
import android.widget.TextView
import androidx.core.content.ContextCompat
import app.resources2.ViewIds
import net.ixmedor.bitcoin.R
import net.ixmedor.bitcoin.utils.marketIconlayout.MarketIconLayout
import orders.OrderEntry

class OfferHistoryDialog(context: Context,
                         themeResId: Int,
                         entryModel: OrderEntry) : Dialog(context, themeResId) {

  private fun onCloseClick(it: View) {
    // cancel() also fires any cancel listener before the dialog is dismissed.
    cancel()
  }


  private fun buildOfferTypeText(context: Context, entryModel: OrderEntry): String {
    val role = context.getString(getRole(entryModel))
    // Only the exact side "Buy" selects the first string, and any other value, including null,
    // gets the sell string. The result joins the two as mode/role.
    val mode = context.getString(if (entryModel.side == "Buy") 2131954786 else R.string.offer_type_sell)
    return "$mode/$role"
  }

  private fun getRole(entry: OrderEntry): Int {
    // Returns a string resource id chosen by the maker flag. It is used both for the offer type
    // text and for the typeText view.
    return if (entry.maker) 2131954917 else 2131954623
  }

  init {
    window?.apply {
      requestFeature(Window.FEATURE_NO_TITLE)
      setBackgroundDrawableResource(R.drawable.background_balance_history_dialog)
    }
    setContentView(R.layout.dialog_history)
    val entry = entryModel
    bindEntry(entry);
    findViewById<TextView>(ViewIds.closeButton).setOnClickListener {
      onCloseClick(it)
    }
  }


  private fun bindEntry(entry: OrderEntry) {
    findViewById<TextView>(ViewIds.pairSymbol).text = entry.currencyPair?.slashSymbol
    // With no currency pair the icon layout keeps what it already showed, while the symbol text is
    // set to null.
    entry.currencyPair?.let {
      findViewById<MarketIconLayout>(ViewIds.iconLayout).setCurrencyPair(it)
    }

    findViewById<TextView>(ViewIds.marketName).text = entry.marketName

    findViewById<TextView>(ViewIds.offerTypeValue).apply {
      text = buildOfferTypeText(context, entry)
      updateOfferTypeColor(entry)
    }
    findViewById<TextView>(ViewIds.rateValue).text = entry.rateText
    findViewById<TextView>(ViewIds.totalValue).text = entry.totalText
    findViewById<TextView>(ViewIds.entryAmountValue).text = entry.amountText
    findViewById<TextView>(ViewIds.amountDetail).text = entry.amountText
    findViewById<TextView>(ViewIds.rateDetail).text = entry.rateText
    findViewById<TextView>(ViewIds.totalDetail).text = entry.totalText
    findViewById<TextView>(ViewIds.cumulativeAmount).apply {
      text = context.getString(2131951815,
          entry.currencyPair?.secondCurrency?.name)
    }
    findViewById<TextView>(ViewIds.typeText).apply {
      setText(getRole(entry))
    }
  }

  private fun TextView.updateOfferTypeColor(entry: OrderEntry) {
    // Uses the same exact "Buy" check as buildOfferTypeText, so the color and the wording agree.
    setTextColor(ContextCompat.getColor(context, when (entry.side) {
      "Buy" -> R.color.mint
      else -> R.color.pinkyRed
    }))
  }
}
