/*
 * Row holder for the header of the transactions and offers lists. bind stores the currency pair,
 * positions three ConstraintLayout guidelines from float dimension resources and fills four column
 * labels. The label texts come from string resource ids supplied by a ResourceIdProvider,
 * formatted with codes of the pair. TransactionAndOffersHeaderViewHolder_ViewBinding supplies the
 * views through ButterKnife.bind in the constructor.
 */
package net.ixmedor.bitcoin.stockExchange.transaction.slidingViewAdapters;

import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.Guideline;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import net.ixmedor.bitcoin.R;

import app.error2.ResourceIdProvider;

import app.market.ui.CurrencyPair;

public class TransactionAndOffersHeaderViewHolder extends RecyclerView.ViewHolder {

    @BindView(R.id.transactionHeaderGuideline)
    protected Guideline guideline1;
    @BindView(R.id.transactionHeaderGuideline2)
    protected Guideline guideline2;
    @BindView(R.id.transactionHeaderGuideline3)
    protected Guideline guideline3;
    @BindView(R.id.transactionFirstHeaderLabel)
    protected TextView firstHeaderLabel;
    @BindView(R.id.transactionSecondHeaderLabel)
    protected TextView secondHeaderLabel;
    @BindView(R.id.transactionThirdHeaderLabel)
    protected TextView thirdHeaderLabel;
    @BindView(R.id.transactionFourthHeaderLabel)
    protected TextView fourthHeaderLabel;

    /**
     * Set by bind and read only by bindHeaderLabels, so labels always use the pair from the latest
     * bind.
     */
    private CurrencyPair market;

    public TransactionAndOffersHeaderViewHolder(final View itemView) {
        super(itemView);
        ButterKnife.bind(this, itemView);
    }

    /**
     * The resource must be stored as a float, not a dp or px size, for TypedValue.getFloat to give
     * a usable value; it is applied directly as a guideline fraction.
     */
    private float readFloatResource(final int dimenesionId) {
        TypedValue typedValue = new TypedValue();
        itemView.getResources().getValue(dimenesionId, typedValue, true);
        return typedValue.getFloat();
    }

    private String getFormattedString(final int resourceId, final String secondMarketName) {
        return itemView.getContext().getString(resourceId, secondMarketName);
    }

    private void setGuidelinePercentFromResource(final Guideline firstHeaderGuideline,
        final int transactionGuideline1) {
        firstHeaderGuideline.setGuidelinePercent(readFloatResource(transactionGuideline1));
    }

    /**
     * Reapplied on every bind, so recycled holders take the current resource values.
     */
    private void applyGuidelines() {
        setGuidelinePercentFromResource(guideline1, R.dimen.slidingPanelGuideline1);
        setGuidelinePercentFromResource(guideline2, R.dimen.slidingPanelGuideline2);
        setGuidelinePercentFromResource(guideline3, R.dimen.slidingPanelGuideline3);
    }

    /**
     * Each provider getter returns a string resource id. The first and third labels take the
     * pair's second code as format argument, the second takes its first code, and the fourth has
     * no argument and is end-aligned.
     */
    private void bindHeaderLabels(final ResourceIdProvider offerLabels) {
        firstHeaderLabel
            .setText(itemView.getContext().getString(offerLabels.getColumnCount(), market.getSecondCode()));
        secondHeaderLabel
            .setText(itemView.getContext().getString(offerLabels.getRowCount(), market.getFirstCode()));
        thirdHeaderLabel
            .setText(getFormattedString(offerLabels.getPageSize(), market.getSecondCode()));
        fourthHeaderLabel.setText(itemView.getContext().getString(offerLabels.getSpacing()));
        fourthHeaderLabel.setGravity(Gravity.END);
    }

    /**
     * market must be assigned before bindHeaderLabels, which reads it.
     */
    public void bind(final ResourceIdProvider offerLabels, final CurrencyPair marketValue) {
        market = marketValue;
        applyGuidelines();
        bindHeaderLabels(offerLabels);
    }
}
