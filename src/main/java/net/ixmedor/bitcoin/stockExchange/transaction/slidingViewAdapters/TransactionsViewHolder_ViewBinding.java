/*
 * Binding for TransactionsViewHolder that finds four views by id under source and assigns them,
 * cast to their field types, to the holder, with no listeners set. unbind nulls those fields and
 * throws IllegalStateException on any call after the first.
 */
package net.ixmedor.bitcoin.stockExchange.transaction.slidingViewAdapters;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;

import net.ixmedor.bitcoin.R;
import net.ixmedor.bitcoin.view.MarketRateChangeTextView;

import butterknife.internal.Utils;

public class TransactionsViewHolder_ViewBinding implements Unbinder {
   private TransactionsViewHolder target;

   public TransactionsViewHolder_ViewBinding(TransactionsViewHolder target, View source) {
      this.target = target;
      target.exchangeRate = Utils.findRequiredViewAsType(source, R.id.exchangeRate, "field 'exchangeRate'", MarketRateChangeTextView.class);
      // The offerAmount field is bound to R.id.offerValue, the same id
      // TransactionsMyOffersViewHolder uses for its offerValue field.
      target.offerAmount = Utils.findRequiredViewAsType(source, R.id.offerValue, "field 'offerAmount'", TextView.class);
      target.operationValue = Utils.findRequiredViewAsType(source, R.id.operationValue, "field 'operationValue'", TextView.class);
      target.operationTime = Utils.findRequiredViewAsType(source, R.id.operationTime, "field 'operationTime'", TextView.class);
   }

   @Override
   public void unbind() {
      TransactionsViewHolder target = this.target;
      if(target == null) {
         throw new IllegalStateException("Bindings already cleared.");
      } else {
         this.target = null;
         target.exchangeRate = null;
         target.offerAmount = null;
         target.operationValue = null;
         target.operationTime = null;
      }
   }
}
