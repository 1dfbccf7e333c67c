/*
 * Supplies PlDataStore for injection. Each get() passes the provided Context to
 * AppModule.createPlDataStore, which constructs a new store on every call.
 */
package app.di2;

import android.content.Context;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;
import security.PlDataStore;

public final class PlDataStoreFactory implements Factory<PlDataStore> {
  private final Provider<Context> provider;

  public PlDataStoreFactory(Provider<Context> provider) {
    this.provider = provider;
  }

  public static PlDataStoreFactory create(Provider<Context> provider) {
    return new PlDataStoreFactory(provider);
  }

  public static PlDataStore providePlDataStore(Context context) {
    // Throws NullPointerException with this message if AppModule returns null, so the result is
    // never null.
    return Preconditions.checkNotNull(AppModule.createPlDataStore(context), "Cannot return null from a non-@Nullable @Provides method");
  }

  @Override
  public PlDataStore get() {
    return providePlDataStore(provider.get());
  }
}
