/*
 * Builds a new SettingsViewModel on each get(), passing in the repository that the provider
 * returns at that moment. create is the static entry point that wraps a provider in this factory.
 */
package app.settings3;

import app.preferences.PreferencesRepository;
import dagger.internal.Factory;
import javax.inject.Provider;

public final class ViewModelFactory implements Factory<SettingsViewModel> {
  private final Provider<PreferencesRepository> preferencesRepositoryProvider;

  public ViewModelFactory(Provider<PreferencesRepository> preferencesRepositoryProvider) {
    this.preferencesRepositoryProvider = preferencesRepositoryProvider;
  }

  @Override
  public SettingsViewModel get() {
    return new SettingsViewModel(preferencesRepositoryProvider.get());
  }

  public static ViewModelFactory create(
      Provider<PreferencesRepository> preferencesRepositoryProvider) {
    return new ViewModelFactory(preferencesRepositoryProvider);
  }
}
