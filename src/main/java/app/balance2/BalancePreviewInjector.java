/*
 * Stores a ViewModelProvider.Factory directly into a BalancePreviewActivity's field. The value is
 * assigned as given, null included.
 */
package app.balance2;

import androidx.lifecycle.ViewModelProvider;

import net.ixmedor.bitcoin.balance.preview.BalancePreviewActivity;

public final class BalancePreviewInjector {

    public static void setViewModelFactory(BalancePreviewActivity instance,
            ViewModelProvider.Factory viewModelFactory) {
        instance.viewModelFactory = viewModelFactory;
    }
}
