/*
 * Supplies a NotificationsDataSource by resolving a KeyValueStorage, an IxmedorApiDataSource and a
 * CurrentLanguageProvider, then handing them to AppModule.provideAccountStore. The fields are
 * named after other services, so a maintainer should match each Provider by its type parameter
 * rather than its name. create() and the constructor build the same object, and the static proxy
 * holds the module call and the null check that get() relies on.
 */
package app.di;

import app.notification.NotificationsDataSource;

import app.provider.CurrentLanguageProvider;

import app.storage.KeyValueStorage;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import trading.IxmedorApiDataSource;

public final class AccountStoreFactory implements Factory<NotificationsDataSource> {
  private final AppModule module;

  private final Provider<KeyValueStorage> appInfoProvider;

  private final Provider<IxmedorApiDataSource> newsRepositoryProvider;

  private final Provider<CurrentLanguageProvider> socketSourceProvider;

  public AccountStoreFactory(AppModule module, Provider<KeyValueStorage> appInfoProvider,
      Provider<IxmedorApiDataSource> newsRepositoryProvider,
      Provider<CurrentLanguageProvider> socketSourceProvider) {
    this.module = module;
    this.appInfoProvider = appInfoProvider;
    this.newsRepositoryProvider = newsRepositoryProvider;
    this.socketSourceProvider = socketSourceProvider;
  }

  /**
   * The three Providers are resolved in declaration order, storage first, on every call; the
   * module then builds a fresh NotificationsDataSourceImpl, so repeated calls do not share an
   * instance through this factory.
   */
  @Override
  public NotificationsDataSource get() {
    return proxyProvideAccountStore(module, appInfoProvider.get(), newsRepositoryProvider.get(), socketSourceProvider.get());
  }

  public static AccountStoreFactory create(AppModule module,
      Provider<KeyValueStorage> appInfoProvider,
      Provider<IxmedorApiDataSource> newsRepositoryProvider,
      Provider<CurrentLanguageProvider> socketSourceProvider) {
    return new AccountStoreFactory(module, appInfoProvider, newsRepositoryProvider, socketSourceProvider);
  }

  /**
   * The argument order here must match provideAccountStore: storage, data source, then language
   * provider. A null result becomes a NullPointerException carrying the message.
   */
  public static NotificationsDataSource proxyProvideAccountStore(AppModule instance,
      KeyValueStorage appInfo, IxmedorApiDataSource newsRepository, CurrentLanguageProvider socketSource) {
    return Preconditions.checkNotNull(instance.provideAccountStore(appInfo, newsRepository, socketSource), "Cannot return null from a non-@Nullable @Provides method");
  }
}
