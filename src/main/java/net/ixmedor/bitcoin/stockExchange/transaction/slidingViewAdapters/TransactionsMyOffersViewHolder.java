/*
 * Row holder for one of the user's own offers. bind stores the Offer and fills amount, value,
 * profit and realization text, plus a progress bar whose drawable depends on the offer's base
 * currency. A click on the delete view, wired by the generated binding, opens an OfferActionDialog
 * for the stored offer with the ResultCallback given through setDeleteListener.
 */
package net.ixmedor.bitcoin.stockExchange.transaction.slidingViewAdapters;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import offer.Offer;

import app.offers.ui2.OfferActionDialog;

import net.ixmedor.bitcoin.R;
import net.ixmedor.bitcoin.view.MarketRateChangeTextView;

import app.offers.ui.ResultCallback;

public class TransactionsMyOffersViewHolder extends RecyclerView.ViewHolder {
    @BindView(R.id.currentAmount)
    TextView currentAmount;
    @BindView(R.id.offerValue)
    TextView offerValue;
    @BindView(R.id.profitValue)
    MarketRateChangeTextView profit;
    @BindView(R.id.percentage_of_realization)
    TextView percentageOfRealization;
    @BindView(R.id.realization_progress_bar)
    ProgressBar realizationProgressBar;

    /**
     * Passed unchanged to each dialog created by deleteOffer, so it should be set before a delete
     * click.
     */
    private ResultCallback deleteListener;

    /**
     * Held so updateRealizationBar and deleteOffer use the offer from the latest bind.
     */
    private Offer offer;

    public TransactionsMyOffersViewHolder(final View itemView) {
        super(itemView);
        ButterKnife.bind(this, itemView);
    }

    /**
     * Only a base currency equal to the exact string Buy selects the buy drawable; every other
     * value, including a different case, gets the sell drawable.
     */
    private int getRealizationDrawableId() {
        if (offer.getBaseCurrency().equals("Buy")) {
            return R.drawable.background_realization_progress_bar_buy;
        }
        return R.drawable.background_realization_progress_bar_sell;
    }

    private void bindOfferFields(final Offer offer) {
        offerValue.setText(offer.getTotal());
        currentAmount.setText(offer.getAmount());
        profit.showTypeValue(offer.getBaseCurrency(), offer.getFormattedTotal());
        percentageOfRealization.setText(offer.getTotalText());
        updateRealizationBar();
    }

    /**
     * The drawable is replaced on every bind because a recycled row may have shown an offer of the
     * other kind; progress is set from getTotalPrecision as given.
     */
    private void updateRealizationBar() {
        realizationProgressBar
                .setProgressDrawable(realizationProgressBar.getContext().getDrawable(getRealizationDrawableId()));
        realizationProgressBar.setProgress(offer.getTotalPrecision());
    }

    /**
     * The field is assigned first since updateRealizationBar reads this.offer, not the parameter.
     */
    public void bind(final Offer offer) {
        this.offer = offer;
        bindOfferFields(offer);
    }

    public void setDeleteListener(final ResultCallback deleteListener) {
        this.deleteListener = deleteListener;
    }

    /**
     * A new dialog is made per click; it is shown first and then given the offer from the latest
     * bind.
     */
    @OnClick
    public void deleteOffer() {
        final OfferActionDialog confirmationDialog =
                new OfferActionDialog(itemView.getContext(), deleteListener);
        confirmationDialog.show();
        confirmationDialog.bind(offer);
    }
}
