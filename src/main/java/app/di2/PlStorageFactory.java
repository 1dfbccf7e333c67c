/*
 * Supplies PlStorage for injection. Each get() hands the provided Context to
 * AppModule.createPlStorage, which constructs a new PlStorage every time.
 */
package app.di2;

import android.content.Context;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;
import security.PlStorage;

public final class PlStorageFactory implements Factory<PlStorage> {
  private final Provider<Context> provider;

  public PlStorageFactory(Provider<Context> provider) {
    this.provider = provider;
  }

  public static PlStorageFactory create(Provider<Context> provider) {
    return new PlStorageFactory(provider);
  }

  public static PlStorage providePlStorage(Context context) {
    // A null from AppModule fails here with NullPointerException rather than being returned to the
    // caller.
    return Preconditions.checkNotNull(AppModule.createPlStorage(context), "Cannot return null from a non-@Nullable @Provides method");
  }

  @Override
  public PlStorage get() {
    return providePlStorage(provider.get());
  }
}
