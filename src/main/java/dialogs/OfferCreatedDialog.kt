/*
 * Shows a titleless dialog confirming a created offer, closed by its dismiss button. After
 * construction, showTransactions reveals the transaction list for a CancellationSummary and then
 * fills the summary text from the same data.
 */
package dialogs

import android.app.Dialog
import android.content.Context
import android.view.View
import android.view.Window
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.error2.CancellationSummary
import app.resources2.ViewIds
import net.ixmedor.bitcoin.R
import net.ixmedor.bitcoin.stockExchange.transaction.view.adapter.TransactionsAdapter

class OfferCreatedDialog(context: Context) : Dialog(context) {
    init {
        val window = window
        if (window != null) {
            // Must come before setContentView, because Android rejects window feature requests
            // once content has been added.
            window.requestFeature(Window.FEATURE_NO_TITLE)
            window.setBackgroundDrawableResource(R.drawable.create_offer_dialog_background)
        }
        setContentView(R.layout.dialog_successful_offer_creation)
        findViewById<TextView>(ViewIds.dismissButton).setOnClickListener { view: View? -> onDismissClicked(view) }
    }

    private fun onDismissClicked(view: View?) {
        dismiss()
    }

    private fun bindSummary(data: CancellationSummary) {
        // Cancel-all hides the remaining-amount row; otherwise a pending summary shows its
        // remaining amount and a non-pending one swaps in the created-offer title.
        if (data.isCancelAll) {
            findViewById<TextView>(ViewIds.remainingAmount).visibility = View.GONE
            findViewById<TextView>(ViewIds.remainingAmountLabel).visibility = View.GONE
        } else {
            if (data.isPending) {
                findViewById<TextView>(ViewIds.remainingAmount).text = data.remainingAmountText
            } else {
                findViewById<TextView>(ViewIds.offerCreatedTitle).setText(R.string.offer_created_title_text)
            }
        }
    }

    fun showTransactions(data: CancellationSummary) {
        val transactionsRecycler = findViewById<RecyclerView>(ViewIds.transactionsList)
        transactionsRecycler.visibility = View.VISIBLE
        transactionsRecycler.layoutManager = LinearLayoutManager(transactionsRecycler.context)
        // The adapter gets the summary's transactions and currency pair, and the list is laid out
        // vertically.
        transactionsRecycler.adapter = TransactionsAdapter(data.transactions, data.currencyPair)
        bindSummary(data)
    }
}
