/*
 * Writes the view model factory into a SettingsFragment; call it before the fragment reads the
 * factory.
 */
package app.settings3;

import androidx.lifecycle.ViewModelProvider;

public final class ViewModelBinder {
  public static void setStore(SettingsFragment instance, ViewModelProvider.Factory viewModelFactory) {
    instance.viewModelFactory = viewModelFactory;
  }
}
