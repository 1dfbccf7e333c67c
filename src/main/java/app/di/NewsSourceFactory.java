/*
 * Supplies a LanguageTagProvider by resolving a CurrentLanguageProvider and a
 * NotificationsDataSource and passing them to AppModule.provideNewsSource. Its output is consumed
 * by SessionFactory together with another NotificationsDataSource.
 */
package app.di;

import app.notifications.language.LanguageTagProvider;

import app.notification.NotificationsDataSource;

import app.provider.CurrentLanguageProvider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class NewsSourceFactory implements Factory<LanguageTagProvider> {
  private final AppModule module;

  private final Provider<CurrentLanguageProvider> socketSourceProvider;

  private final Provider<NotificationsDataSource> accountStoreProvider;

  public NewsSourceFactory(AppModule module,
      Provider<CurrentLanguageProvider> socketSourceProvider,
      Provider<NotificationsDataSource> accountStoreProvider) {
    this.module = module;
    this.socketSourceProvider = socketSourceProvider;
    this.accountStoreProvider = accountStoreProvider;
  }

  /**
   * Each call resolves both Providers and receives a new LanguageTagProviderImpl, so its
   * NotificationsDataSource is separate from the one used elsewhere unless the Provider returns
   * the same object.
   */
  @Override
  public LanguageTagProvider get() {
    return proxyProvideNewsSource(module, socketSourceProvider.get(), accountStoreProvider.get());
  }

  public static NewsSourceFactory create(AppModule module,
      Provider<CurrentLanguageProvider> socketSourceProvider,
      Provider<NotificationsDataSource> accountStoreProvider) {
    return new NewsSourceFactory(module, socketSourceProvider, accountStoreProvider);
  }

  /**
   * The language provider comes first and the data source second, matching provideNewsSource. A
   * null result throws a NullPointerException with the message.
   */
  public static LanguageTagProvider proxyProvideNewsSource(AppModule instance,
      CurrentLanguageProvider socketSource, NotificationsDataSource accountStore) {
    return Preconditions.checkNotNull(instance.provideNewsSource(socketSource, accountStore), "Cannot return null from a non-@Nullable @Provides method");
  }
}
