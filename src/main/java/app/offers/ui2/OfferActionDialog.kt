/*
 * Shows a confirmation dialog for one Offer. Construction sets up the window and layout, and bind
 * fills the text fields and wires the buttons. A confirm tap passes the offer's kind and pair to
 * the optional ResultCallback, then closes the dialog.
 */
package app.offers.ui2

import android.app.Dialog
import android.content.Context
import android.view.View
import android.view.Window
import android.widget.TextView
import app.market.ui.CurrencyPair
import app.offers.ui.ResultCallback
import app.resources2.ViewIds
import net.ixmedor.bitcoin.R
import offer.Offer

class OfferActionDialog @JvmOverloads constructor(
  context: Context,
  private val listener: ResultCallback? = null
) : Dialog(
  context
) {
  private fun formatFirstCurrency(item: Offer): String {
    // Uses the grabBar's current text as a prefix, so "Amount" with currency BTC gives "Amount
    // BTC". A null pair or currency appends the text "null".
    return findViewById<TextView>(ViewIds.grabBar).text.toString() + " " + item.pair?.firstCurrency?.name.toString()
  }

  private fun formatSecondCurrency(item: Offer): String {
    return findViewById<TextView>(ViewIds.title).text.toString() + " " + item.pair?.secondCurrency?.name.toString()
  }

  private fun onConfirmClick(pair: CurrencyPair?, offerId: String, it: View) {
    // The callback is skipped when the pair is null, but the dialog closes either way.
    pair?.let {
      listener?.onResult(offerId, pair)
    }
    dismiss()
  }

  private fun onCancelClick(it: View) {
    dismiss()
  }

  private fun bindClickActions(offerId: String, pair: CurrencyPair?) {
    findViewById<TextView>(ViewIds.close).setOnClickListener {
      onConfirmClick(pair, offerId, it)
    }
    findViewById<TextView>(ViewIds.cancelButton).setOnClickListener {
      onCancelClick(it)
    }
  }

  fun bind(item: Offer) {
    findViewById<TextView>(ViewIds.rareText).text = item.pairLabel
    findViewById<TextView>(ViewIds.amountValue).text = item.formattedTotal
    findViewById<TextView>(ViewIds.dateValue).text = item.amount
    findViewById<TextView>(ViewIds.pairName).text = item.total
    findViewById<TextView>(ViewIds.grabBar).text = formatFirstCurrency(item)
    findViewById<TextView>(ViewIds.title).text = formatSecondCurrency(item)
    // Listeners are set on every bind, so a later bind replaces the earlier offer's listeners.
    bindClickActions(item.kind, item.pair)
  }

  init {
    window?.apply {
      // requestFeature has to run before setContentView, as Android requires for window features.
      requestFeature(Window.FEATURE_NO_TITLE)
      setBackgroundDrawableResource(R.drawable.background_balance)
    }
    setContentView(R.layout.dialog_offers)
  }
}
