/*
 * Binding for TransactionsMyOffersViewHolder. The constructor finds five views by id under source
 * and assigns them, typed, to the holder's fields, then sets a debouncing click listener on the
 * delete view that calls deleteOffer. unbind clears the fields and that listener, and may run only
 * once.
 */
package net.ixmedor.bitcoin.stockExchange.transaction.slidingViewAdapters;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;

import net.ixmedor.bitcoin.R;
import net.ixmedor.bitcoin.view.MarketRateChangeTextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class TransactionsMyOffersViewHolder_ViewBinding implements Unbinder {
   private TransactionsMyOffersViewHolder target;
   private View deleteButtonView;

   public TransactionsMyOffersViewHolder_ViewBinding(final TransactionsMyOffersViewHolder target, View source) {
      this.target = target;
      target.currentAmount = Utils.findRequiredViewAsType(source, R.id.currentAmount, "field 'currentAmount'", TextView.class);
      target.offerValue = Utils.findRequiredViewAsType(source, R.id.offerValue, "field 'offerValue'", TextView.class);
      target.profit = Utils.findRequiredViewAsType(source, R.id.profitValue, "field 'profit'", MarketRateChangeTextView.class);
      target.percentageOfRealization = Utils.findRequiredViewAsType(source, R.id.percentage_of_realization, "field 'percentageOfRealization'", TextView.class);
      target.realizationProgressBar = Utils.findRequiredViewAsType(source, R.id.realization_progress_bar, "field 'realizationProgressBar'", ProgressBar.class);
      // The delete view has no field in the holder; its reference is kept here only so unbind can
      // remove its listener, and findRequiredView fails if the layout lacks it.
      View view = Utils.findRequiredView(source, R.id.delete, "method 'deleteOffer'");
      this.deleteButtonView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
         @Override
         public void doClick(View v) {
            target.deleteOffer();
         }
      });
   }

   @Override
   public void unbind() {
      // target is cleared first, so a second unbind finds null and throws.
      TransactionsMyOffersViewHolder target = this.target;
      if(target == null) {
         throw new IllegalStateException("Bindings already cleared.");
      } else {
         this.target = null;
         target.currentAmount = null;
         target.offerValue = null;
         target.profit = null;
         target.percentageOfRealization = null;
         target.realizationProgressBar = null;
         this.deleteButtonView.setOnClickListener(null);
         this.deleteButtonView = null;
      }
   }
}
