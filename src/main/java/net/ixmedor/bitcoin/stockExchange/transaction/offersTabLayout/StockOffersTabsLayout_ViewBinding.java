/*
 * Connects StockOffersTabsLayout to its three tab TextViews. The constructor finds each one by id
 * under source, casts it into the target's field and sets a debouncing click listener that calls
 * the matching click method. It keeps references to the three views so unbind can clear their
 * listeners, and unbind may run only once per binding.
 */
package net.ixmedor.bitcoin.stockExchange.transaction.offersTabLayout;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;

import net.ixmedor.bitcoin.R;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class StockOffersTabsLayout_ViewBinding implements Unbinder {
   private StockOffersTabsLayout target;
   private View recentButtonView;
   private View transactionsButtonView;
   private View offersButtonView;

   public StockOffersTabsLayout_ViewBinding(final StockOffersTabsLayout target, View source) {
      this.target = target;
      // findRequiredView fails with the given description if the id is absent under source, so the
      // layout must contain all three buttons.
      View view = Utils.findRequiredView(source, R.id.lastsButton, "field 'recentButton' and method 'recentClick'");
      target.recentButton = Utils.castView(view, R.id.lastsButton, "field 'recentButton'", TextView.class);
      this.recentButtonView = view;
      // DebouncingOnClickListener drops clicks that arrive before it re-enables itself on the next
      // main-thread pass, which limits rapid taps.
      view.setOnClickListener(new DebouncingOnClickListener() {
         @Override
         public void doClick(View v) {
            target.recentClick();
         }
      });
      view = Utils.findRequiredView(source, R.id.transactionsButton, "field 'transactionsButton' and method 'transactionsClick'");
      target.transactionsButton = Utils.castView(view, R.id.transactionsButton, "field 'transactionsButton'", TextView.class);
      this.transactionsButtonView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
         @Override
         public void doClick(View v) {
            target.transactionsClick();
         }
      });
      view = Utils.findRequiredView(source, R.id.offersButton, "field 'offersButton' and method 'offersClick'");
      target.offersButton = Utils.castView(view, R.id.offersButton, "field 'offersButton'", TextView.class);
      this.offersButtonView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
         @Override
         public void doClick(View v) {
            target.offersClick();
         }
      });
   }

   @Override
   public void unbind() {
      // Clearing target first makes a second unbind throw; the listeners are detached so the views
      // stop calling into the layout.
      StockOffersTabsLayout target = this.target;
      if(target == null) {
         throw new IllegalStateException("Bindings already cleared.");
      } else {
         this.target = null;
         target.recentButton = null;
         target.transactionsButton = null;
         target.offersButton = null;
         this.recentButtonView.setOnClickListener(null);
         this.recentButtonView = null;
         this.transactionsButtonView.setOnClickListener(null);
         this.transactionsButtonView = null;
         this.offersButtonView.setOnClickListener(null);
         this.offersButtonView = null;
      }
   }
}
