/*
 * Supplies AppSettings for injection. get() takes SharedPreferences from its provider and wraps
 * them in a new AppSettings through AppModule.createPreferenceStore.
 */
package app.di2;

import android.content.SharedPreferences;
import app.settings2.AppSettings;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class PreferenceStoreFactory implements Factory<AppSettings> {
  private final Provider<SharedPreferences> provider;

  public PreferenceStoreFactory(Provider<SharedPreferences> provider) {
    this.provider = provider;
  }

  public static PreferenceStoreFactory create(Provider<SharedPreferences> provider) {
    return new PreferenceStoreFactory(provider);
  }

  public static AppSettings providePreferenceStore(SharedPreferences preferences) {
    // Throws NullPointerException with this message if AppModule returns null, so an injected
    // AppSettings is never null.
    return Preconditions.checkNotNull(AppModule.createPreferenceStore(preferences), "Cannot return null from a non-@Nullable @Provides method");
  }

  @Override
  public AppSettings get() {
    return providePreferenceStore(provider.get());
  }
}
