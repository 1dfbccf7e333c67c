/*
 * Shows a confirmation dialog for a StopOffer using the same layout as the offer dialog.
 * Construction sets up the window, and bindStopOffer fills the fields and wires the buttons. A
 * confirm tap passes the whole StopOffer to onDeleteOfferConfirm before closing, while cancel only
 * closes.
 */
package app.offers.ui2

import android.app.Dialog
import android.content.Context
import android.view.View
import android.view.Window
import android.widget.TextView
import app.market.ui.CurrencyPair
import app.resources2.ViewIds
import java.util.Locale
import net.ixmedor.bitcoin.R
import offers.stop.StopOffer

class StopOfferDialog(
  context: Context,
  private val onDeleteOfferConfirm: (StopOffer) -> Unit
) : Dialog(context) {


  init {
    window?.apply {
      requestFeature(Window.FEATURE_NO_TITLE)
      setBackgroundDrawableResource(R.drawable.background_balance)
    }
    setContentView(R.layout.dialog_offers)
  }

  private fun formatFirstCurrency(pair: CurrencyPair): String {
    // Appends to the view's current text, so it must run before that view is overwritten. Each
    // further bind appends another name.
    return findViewById<TextView>(ViewIds.grabBar).text.toString() + " " + pair.firstCurrency.name;
  }

  private fun formatSecondCurrency(pair: CurrencyPair): String {
    return findViewById<TextView>(ViewIds.title).text.toString() + " " + pair.secondCurrency.name;
  }

  private fun onConfirmClick(stopOffer: StopOffer, it: View) {
    onDeleteOfferConfirm.invoke(stopOffer)
    dismiss()
  }

  private fun onCancelClick(it: View) {
    dismiss()
  }

  fun bindStopOffer(stopOfferModel: StopOffer) {
    // Without a market, the two currency labels and the value label keep their layout text.
    stopOfferModel.market?.let {
      findViewById<TextView>(ViewIds.grabBar).text = formatFirstCurrency(it)
      findViewById<TextView>(ViewIds.title).text = formatSecondCurrency(it)
      findViewById<TextView>(ViewIds.valueValue).text = String.format(context.getString(2131954937), it.secondCode);
    }
    findViewById<TextView>(ViewIds.rareText).text = stopOfferModel.mode.uppercase(Locale.getDefault())
    findViewById<TextView>(ViewIds.amountValue).text = stopOfferModel.stopRateText
    findViewById<TextView>(ViewIds.dateValue).text = stopOfferModel.amountText
    findViewById<TextView>(ViewIds.pairName).text = stopOfferModel.valueText
    // Listeners are attached only here, so both buttons do nothing until bindStopOffer runs.
    findViewById<TextView>(ViewIds.close).setOnClickListener {
      onConfirmClick(stopOfferModel, it)
    }
    findViewById<TextView>(ViewIds.cancelButton).setOnClickListener {
      onCancelClick(it)
    }
  }
}
