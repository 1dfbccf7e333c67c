/*
 * Hands a ViewModelProvider.Factory to an AlertListFragment by writing straight into its field,
 * with no null check.
 */
package app.alerts.ui;

import androidx.lifecycle.ViewModelProvider;

public final class ViewModelFactoryInjector {

    public static void setViewModelFactory(AlertListFragment instance,
            ViewModelProvider.Factory viewModelFactory) {
        instance.viewModelFactory = viewModelFactory;
    }
}
