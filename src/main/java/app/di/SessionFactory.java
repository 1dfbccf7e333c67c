/*
 * Supplies a NotificationSettingsApi by resolving a NotificationsDataSource, an
 * IxmedorApiDataSource, a CurrentLanguageProvider and a LanguageTagProvider and passing them to
 * AppModule.provideSession. The LanguageTagProvider is itself built from a
 * NotificationsDataSource, so this factory sits at the top of the notification chain that starts
 * at AccountStoreFactory.
 */
package app.di;

import app.notification.NotificationSettingsApi;
import app.notification.NotificationsDataSource;

import app.notifications.language.LanguageTagProvider;

import app.provider.CurrentLanguageProvider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import trading.IxmedorApiDataSource;

public final class SessionFactory implements Factory<NotificationSettingsApi> {
  private final AppModule module;

  private final Provider<NotificationsDataSource> accountStoreProvider;

  private final Provider<IxmedorApiDataSource> newsRepositoryProvider;

  private final Provider<CurrentLanguageProvider> socketSourceProvider;

  private final Provider<LanguageTagProvider> newsSourceProvider;

  public SessionFactory(AppModule module, Provider<NotificationsDataSource> accountStoreProvider,
      Provider<IxmedorApiDataSource> newsRepositoryProvider,
      Provider<CurrentLanguageProvider> socketSourceProvider,
      Provider<LanguageTagProvider> newsSourceProvider) {
    this.module = module;
    this.accountStoreProvider = accountStoreProvider;
    this.newsRepositoryProvider = newsRepositoryProvider;
    this.socketSourceProvider = socketSourceProvider;
    this.newsSourceProvider = newsSourceProvider;
  }

  /**
   * The NotificationsDataSource resolved here and the one inside the LanguageTagProvider come from
   * separate Provider calls. Whether they are the same object depends on how those Providers are
   * bound, not on this factory.
   */
  @Override
  public NotificationSettingsApi get() {
    return proxyProvideSession(module, accountStoreProvider.get(), newsRepositoryProvider.get(), socketSourceProvider.get(), newsSourceProvider.get());
  }

  public static SessionFactory create(AppModule module,
      Provider<NotificationsDataSource> accountStoreProvider,
      Provider<IxmedorApiDataSource> newsRepositoryProvider,
      Provider<CurrentLanguageProvider> socketSourceProvider,
      Provider<LanguageTagProvider> newsSourceProvider) {
    return new SessionFactory(module, accountStoreProvider, newsRepositoryProvider, socketSourceProvider, newsSourceProvider);
  }

  /**
   * The field named newsSourceProvider yields the LanguageTagProvider, and it is passed last,
   * matching provideSession. A null result from the module throws a NullPointerException with the
   * message.
   */
  public static NotificationSettingsApi proxyProvideSession(AppModule instance,
      NotificationsDataSource accountStore, IxmedorApiDataSource newsRepository,
      CurrentLanguageProvider socketSource, LanguageTagProvider newsSource) {
    return Preconditions.checkNotNull(instance.provideSession(accountStore, newsRepository, socketSource, newsSource), "Cannot return null from a non-@Nullable @Provides method");
  }
}
