package app.injection;

import app.preferences.PreferencesRepository;

public final class DependencyFactory implements e9.c_2<PreferencesViewModel> {
  private final la.a_2<PreferencesRepository> preferencesRepositoryProvider;

  public DependencyFactory(la.a_2<PreferencesRepository> preferencesRepositoryProvider) {
    this.preferencesRepositoryProvider = preferencesRepositoryProvider;
  }

  @Override
  public PreferencesViewModel get() {
    return new PreferencesViewModel(preferencesRepositoryProvider.get());
  }

  public static DependencyFactory create(
      la.a_2<PreferencesRepository> preferencesRepositoryProvider) {
    return new DependencyFactory(preferencesRepositoryProvider);
  }
}
