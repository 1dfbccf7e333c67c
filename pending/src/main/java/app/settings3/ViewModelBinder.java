package app.settings3;

import androidx.lifecycle.s0_2;

public final class ViewModelBinder {
  /**
   * Writes the field directly, so viewModelFactory must stay visible inside this package.
   */
  public static void setStore(SettingsFragment instance, s0_2.b_2 viewModelFactory) {
    instance.viewModelFactory = viewModelFactory;
  }
}
