/*
 * Binds SelectBalanceActivity's view fields to views found by id in a given root, and clears them
 * again. The constructor looks up each field as a required view of the expected type, which throws
 * if an id is missing or the view has a different type. unbind sets each field back to null and
 * may run only once.
 */
package net.ixmedor.bitcoin.stockExchange.balance;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.Group;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import net.ixmedor.bitcoin.R;
import net.ixmedor.bitcoin.stockExchange.balance.views.BalanceItemLayout;
import net.ixmedor.bitcoin.view.MaintenanceErrorOverlay;
import net.ixmedor.bitcoin.view.NoInternetConnectionOverlay;
import net.ixmedor.bitcoin.view.ToggleLayout;

public class SelectBalanceActivity_ViewBinding implements Unbinder {
  /**
   * Held until unbind; null afterwards means the bindings are cleared.
   */
  private SelectBalanceActivity target;

  public SelectBalanceActivity_ViewBinding(SelectBalanceActivity target, View source) {
    this.target = target;

    target.closeImageView = Utils.findRequiredViewAsType(source, R.id.closeImageView, "field 'closeImageView'", ImageView.class);
    target.firstCurrencyBalanceView = Utils.findRequiredViewAsType(source, R.id.firstCurrencyBalanceItem, "field 'firstCurrencyBalanceView'", BalanceItemLayout.class);
    target.secondCurrencyBalanceView = Utils.findRequiredViewAsType(source, R.id.secondCurrencyBalanceItem, "field 'secondCurrencyBalanceView'", BalanceItemLayout.class);
    target.maintenanceErrorOverlay = Utils.findRequiredViewAsType(source, R.id.maintenanceErrorOverlay, "field 'maintenanceErrorOverlay'", MaintenanceErrorOverlay.class);
    target.toggleBalanceLayout = Utils.findRequiredViewAsType(source, R.id.toggleBalanceLayout, "field 'toggleBalanceLayout'", ToggleLayout.class);
    target.noInternetConnectionOverlay = Utils.findRequiredViewAsType(source, R.id.noInternetConnectionOverlay, "field 'noInternetConnectionOverlay'", NoInternetConnectionOverlay.class);
    target.balanceCurrencyPairNameTextView = Utils.findRequiredViewAsType(source, R.id.balanceCurrencyPairNameTextView, "field 'balanceCurrencyPairNameTextView'", TextView.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'progressBar'", ProgressBar.class);
    target.balanceGroup = Utils.findRequiredViewAsType(source, R.id.balanceGroup, "field 'balanceGroup'", Group.class);
  }

  @Override
  public void unbind() {
    SelectBalanceActivity target = this.target;
    // A second unbind throws instead of doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The reference is dropped before the fields are cleared, so the check above catches any later
    // call.
    this.target = null;

    target.closeImageView = null;
    target.firstCurrencyBalanceView = null;
    target.secondCurrencyBalanceView = null;
    target.maintenanceErrorOverlay = null;
    target.toggleBalanceLayout = null;
    target.noInternetConnectionOverlay = null;
    target.balanceCurrencyPairNameTextView = null;
    target.progressBar = null;
    target.balanceGroup = null;
  }
}
