/*
 * Fills one row of the offer list, either as the column header or as a data row. The header uses
 * the rate label and the amount and total labels, with the pair's currency codes appended. A data
 * row shows the row's formatted amount, a pair-aware rate and the total. ButterKnife binds the
 * views in the constructor.
 */
package net.ixmedor.bitcoin.stockExchange.transaction.view.adapter;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import net.ixmedor.bitcoin.R;

import app.exchange.presentation.RatePrecision;

import app.market.ui.CurrencyPair;

import app.error2.TransactionRow;

public class OfferCreatedTransactionViewHolder extends RecyclerView.ViewHolder {
    @BindView(R.id.transactionRate)
    TextView rate;

    @BindView(R.id.transactionAmount)
    TextView amount;

    @BindView(R.id.transactionTotal)
    TextView total;

    @BindView(R.id.transactionsTopLabelDivider)
    View divider;

    OfferCreatedTransactionViewHolder(View itemView) {
        super(itemView);
        ButterKnife.bind(this, itemView);
    }

    public void bindTransaction(CurrencyPair pair) {
        // The rate header is a plain string resource with no currency code appended.
        rate.setText(2131952123);

        String amountText = itemView.getContext().getString(2131951669) + " " + pair.getFirstCode();
        amount.setText(amountText);

        String totalText = itemView.getContext().getString(2131954963) + " " + pair.getSecondCode();
        total.setText(totalText);
        // The divider shows only under the header, and bindOfferRow hides it; holders are reused,
        // so each bind sets it explicitly.
        divider.setVisibility(View.VISIBLE);
    }

    public void bindOfferRow(TransactionRow row, CurrencyPair pair) {
        divider.setVisibility(View.GONE);
        amount.setText(row.getFormattedAmount());
        // Only the rate is formatted here, per pair; the amount and total come preformatted from
        // the row.
        rate.setText(RatePrecision.instance.formatRateForPair(row.getPrice(), pair));
        total.setText(row.getFormattedTotal());
    }
}
