/*
 * Supplies KeyFileManager for injection. Each get() obtains a FileStorage from its provider and
 * builds a new KeyFileManager around it through AppModule.createKeyFileManager.
 */
package app.di2;

import app.storage.FileStorage;
import app.storage.KeyFileManager;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class KeyFileManagerFactory implements Factory<KeyFileManager> {
  private final Provider<FileStorage> provider;

  public KeyFileManagerFactory(Provider<FileStorage> provider) {
    this.provider = provider;
  }

  public static KeyFileManagerFactory create(Provider<FileStorage> provider) {
    return new KeyFileManagerFactory(provider);
  }

  public static KeyFileManager provideKeyFileManager(FileStorage fileStorage) {
    // Fails fast with NullPointerException if AppModule returns null, so an injected
    // KeyFileManager is never null.
    return Preconditions.checkNotNull(AppModule.createKeyFileManager(fileStorage), "Cannot return null from a non-@Nullable @Provides method");
  }

  @Override
  public KeyFileManager get() {
    return provideKeyFileManager(provider.get());
  }
}
