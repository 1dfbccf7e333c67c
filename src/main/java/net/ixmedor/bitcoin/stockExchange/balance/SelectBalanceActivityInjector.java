/*
 * Lets the injector set SelectBalanceActivity's package-private viewModelFactory field from
 * outside the class.
 */
package net.ixmedor.bitcoin.stockExchange.balance;

import androidx.lifecycle.ViewModelProvider;

public final class SelectBalanceActivityInjector {
    public static void injectViewModelFactory(SelectBalanceActivity activity, ViewModelProvider.Factory viewModelFactory) {
        activity.viewModelFactory = viewModelFactory;
    }
}
