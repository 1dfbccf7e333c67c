/*
 * Sets the view model factory field of a SettingsFragment from outside that class.
 */
package app.injection;

import androidx.lifecycle.ViewModelProvider;

public final class FactoryInjector {

    public static void injectViewModelFactory(SettingsFragment instance,
                                              ViewModelProvider.Factory viewModelFactory) {
        instance.viewModelFactory = viewModelFactory;
    }
}
