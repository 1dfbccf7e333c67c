/*
 * Supplies FileStorage for injection by passing the provided Context to
 * AppModule.createFileStorage, so each get() call yields a new FileStorage.
 */
package app.di2;

import android.content.Context;
import app.storage.FileStorage;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class FileStorageFactory implements Factory<FileStorage> {
  private final Provider<Context> provider;

  public FileStorageFactory(Provider<Context> provider) {
    this.provider = provider;
  }

  public static FileStorageFactory create(Provider<Context> provider) {
    return new FileStorageFactory(provider);
  }

  public static FileStorage provideFileStorage(Context context) {
    // A null from AppModule fails here with NullPointerException instead of reaching the caller.
    return Preconditions.checkNotNull(AppModule.createFileStorage(context), "Cannot return null from a non-@Nullable @Provides method");
  }

  @Override
  public FileStorage get() {
    return provideFileStorage(provider.get());
  }
}
