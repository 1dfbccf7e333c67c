/*
 * Supplies SharedPreferences for injection. get() passes the provided Context to
 * AppModule.providePreferences, which opens the private trader_preferences file. Android hands
 * back the same object for the same file name within a process.
 */
package app.di2;

import android.content.Context;
import android.content.SharedPreferences;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class PreferencesFactory implements Factory<SharedPreferences> {
  private final Provider<Context> provider;

  public PreferencesFactory(Provider<Context> provider) {
    this.provider = provider;
  }

  public static PreferencesFactory create(Provider<Context> provider) {
    return new PreferencesFactory(provider);
  }

  public static SharedPreferences providePreferences(Context context) {
    // A null from the platform call would surface here as NullPointerException.
    return Preconditions.checkNotNull(AppModule.providePreferences(context), "Cannot return null from a non-@Nullable @Provides method");
  }

  @Override
  public SharedPreferences get() {
    return providePreferences(provider.get());
  }
}
