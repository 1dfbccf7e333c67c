/*
 * Supplies a SettingsViewModel for injection: get asks the preferences provider for a value each
 * time and wraps it in a new view model, and create is a static shorthand for the constructor.
 */
package app.injection;

import app.preferences.PreferencesRepository;

public final class DependencyFactory implements dagger.internal.Factory<SettingsViewModel> {
  private final javax.inject.Provider<PreferencesRepository> preferencesRepositoryProvider;

  public DependencyFactory(javax.inject.Provider<PreferencesRepository> preferencesRepositoryProvider) {
    this.preferencesRepositoryProvider = preferencesRepositoryProvider;
  }

  @Override
  public SettingsViewModel get() {
    return new SettingsViewModel(preferencesRepositoryProvider.get());
  }

  public static DependencyFactory create(
      javax.inject.Provider<PreferencesRepository> preferencesRepositoryProvider) {
    return new DependencyFactory(preferencesRepositoryProvider);
  }
}
