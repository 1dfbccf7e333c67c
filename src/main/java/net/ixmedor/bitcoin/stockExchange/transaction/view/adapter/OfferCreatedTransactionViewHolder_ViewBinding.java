/*
 * Connects the views of an OfferCreatedTransactionViewHolder. The constructor looks up each of the
 * four views by id in source and stores it in the holder's field, and unbind sets those fields
 * back to null. The findRequired lookups throw if a view is missing or has the wrong type, and the
 * message names the field.
 */
package net.ixmedor.bitcoin.stockExchange.transaction.view.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import net.ixmedor.bitcoin.R;

public class OfferCreatedTransactionViewHolder_ViewBinding implements Unbinder {
    private OfferCreatedTransactionViewHolder target;

    public OfferCreatedTransactionViewHolder_ViewBinding(OfferCreatedTransactionViewHolder target, View source) {
        this.target = target;

        target.rate = Utils.findRequiredViewAsType(source, R.id.transactionRate, "field 'rate'", TextView.class);
        target.amount = Utils.findRequiredViewAsType(source, R.id.transactionAmount, "field 'amount'", TextView.class);
        target.total = Utils.findRequiredViewAsType(source, R.id.transactionTotal, "field 'total'", TextView.class);
        target.divider = Utils.findRequiredView(source, R.id.transactionsTopLabelDivider, "field 'divider'");
    }

    @Override
    public void unbind() {
        // The holder is kept in a local so its fields can still be cleared after this.target is
        // nulled.
        OfferCreatedTransactionViewHolder target = this.target;
        // A second unbind finds target already null and throws.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            // The binding is cleared first, so it no longer refers to the holder.
            this.target = null;

            target.rate = null;
            target.amount = null;
            target.total = null;
            target.divider = null;
        }
    }
}
