/*
 * Binding for TransactionAndOffersHeaderViewHolder. The constructor looks up four TextViews and
 * three Guidelines by id under source and assigns them, typed, to the holder's fields, failing if
 * any id is absent or of the wrong type. It sets no listeners. unbind nulls all seven fields and
 * may run only once, because a second call throws IllegalStateException.
 */
package net.ixmedor.bitcoin.stockExchange.transaction.slidingViewAdapters;

import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.Guideline;

import butterknife.Unbinder;

import net.ixmedor.bitcoin.R;

import butterknife.internal.Utils;

public class TransactionAndOffersHeaderViewHolder_ViewBinding implements Unbinder {
   private TransactionAndOffersHeaderViewHolder target;

   public TransactionAndOffersHeaderViewHolder_ViewBinding(TransactionAndOffersHeaderViewHolder target, View source) {
      this.target = target;
      // findRequiredViewAsType both finds and casts, so a view of another class under that id
      // fails here rather than at first use.
      target.firstHeaderLabel = Utils.findRequiredViewAsType(source, R.id.transactionFirstHeaderLabel, "field 'firstHeaderLabel'", TextView.class);
      target.secondHeaderLabel = Utils.findRequiredViewAsType(source, R.id.transactionSecondHeaderLabel, "field 'secondHeaderLabel'", TextView.class);
      target.thirdHeaderLabel = Utils.findRequiredViewAsType(source, R.id.transactionThirdHeaderLabel, "field 'thirdHeaderLabel'", TextView.class);
      target.fourthHeaderLabel = Utils.findRequiredViewAsType(source, R.id.transactionFourthHeaderLabel, "field 'fourthHeaderLabel'", TextView.class);
      target.guideline1 = Utils.findRequiredViewAsType(source, R.id.transactionHeaderGuideline, "field 'guideline1'", Guideline.class);
      target.guideline2 = Utils.findRequiredViewAsType(source, R.id.transactionHeaderGuideline2, "field 'guideline2'", Guideline.class);
      target.guideline3 = Utils.findRequiredViewAsType(source, R.id.transactionHeaderGuideline3, "field 'guideline3'", Guideline.class);
   }

   @Override
   public void unbind() {
      TransactionAndOffersHeaderViewHolder target = this.target;
      if(target == null) {
         throw new IllegalStateException("Bindings already cleared.");
      } else {
         // target is cleared before the fields so the null check catches repeated unbind calls.
         this.target = null;
         target.firstHeaderLabel = null;
         target.secondHeaderLabel = null;
         target.thirdHeaderLabel = null;
         target.fourthHeaderLabel = null;
         target.guideline1 = null;
         target.guideline2 = null;
         target.guideline3 = null;
      }
   }
}
