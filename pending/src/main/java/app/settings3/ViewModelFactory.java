package app.settings3;

import app.preferences.PreferencesRepository;
import e9.c_2;
import la.a_2;

/**
 * Each get() builds a new SettingsViewModel and reads the repository from the provider again.
 */
public final class ViewModelFactory implements c_2<SettingsViewModel> {
  private final a_2<PreferencesRepository> preferencesRepositoryProvider;

  public ViewModelFactory(a_2<PreferencesRepository> preferencesRepositoryProvider) {
    this.preferencesRepositoryProvider = preferencesRepositoryProvider;
  }

  @Override
  public SettingsViewModel get() {
    return new SettingsViewModel(preferencesRepositoryProvider.get());
  }

  /**
   * Static helper that does the same as the constructor.
   */
  public static ViewModelFactory create(
      a_2<PreferencesRepository> preferencesRepositoryProvider) {
    return new ViewModelFactory(preferencesRepositoryProvider);
  }
}
