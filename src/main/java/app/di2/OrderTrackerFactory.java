/*
 * Supplies ApiKeyStorage for injection, despite the order-tracker naming. It gathers seven
 * dependencies and passes them to AppModule.createOrderTracker, which builds an
 * EncryptedApiKeyStorage. The fields, constructor, create and provideOrderTracker all keep one
 * parameter order: session, ticker stream, preferences, key file manager, analytics, private API
 * repository, data store. AppModule swaps the last two when calling the EncryptedApiKeyStorage
 * constructor, so any reordering here must be matched there.
 */
package app.di2;

import analytics.AnalyticsEvents;
import app.api.repository.PrivateApiRepository;
import app.keys.storage.ApiKeyStorage;
import app.settings2.AppSettings;
import app.storage.KeyFileManager;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;
import security.PlDataStore;
import security.TickerStream;
import user.UserManager;

public final class OrderTrackerFactory implements Factory<ApiKeyStorage> {
  /**
   * Supplies the UserManager, though named as a session provider.
   */
  private final Provider<UserManager> sessionProvider;

  private final Provider<TickerStream> tickerStreamProvider;

  /**
   * Supplies the AppSettings passed in the preference-store slot.
   */
  private final Provider<AppSettings> preferenceStoreProvider;

  private final Provider<KeyFileManager> keyFileManagerProvider;

  private final Provider<AnalyticsEvents> analyticsTrackerProvider;

  /**
   * Supplies the PrivateApiRepository, which goes last but one into provideOrderTracker.
   */
  private final Provider<PrivateApiRepository> repositoryProvider;

  private final Provider<PlDataStore> plDataStoreProvider;

  public OrderTrackerFactory(Provider<UserManager> sessionProvider,
      Provider<TickerStream> tickerStreamProvider,
      Provider<AppSettings> preferenceStoreProvider, Provider<KeyFileManager> keyFileManagerProvider,
      Provider<AnalyticsEvents> analyticsTrackerProvider,
      Provider<PrivateApiRepository> repositoryProvider,
      Provider<PlDataStore> plDataStoreProvider) {
    this.sessionProvider = sessionProvider;
    this.tickerStreamProvider = tickerStreamProvider;
    this.preferenceStoreProvider = preferenceStoreProvider;
    this.keyFileManagerProvider = keyFileManagerProvider;
    this.analyticsTrackerProvider = analyticsTrackerProvider;
    this.repositoryProvider = repositoryProvider;
    this.plDataStoreProvider = plDataStoreProvider;
  }

  public static OrderTrackerFactory create(Provider<UserManager> sessionProvider,
      Provider<TickerStream> tickerStreamProvider,
      Provider<AppSettings> preferenceStoreProvider, Provider<KeyFileManager> keyFileManagerProvider,
      Provider<AnalyticsEvents> analyticsTrackerProvider,
      Provider<PrivateApiRepository> repositoryProvider,
      Provider<PlDataStore> plDataStoreProvider) {
    return new OrderTrackerFactory(sessionProvider, tickerStreamProvider, preferenceStoreProvider, keyFileManagerProvider, analyticsTrackerProvider, repositoryProvider, plDataStoreProvider);
  }

  /**
   * Static route used by get(). A null from AppModule throws NullPointerException with the message
   * below instead of being returned.
   */
  public static ApiKeyStorage provideOrderTracker(UserManager userManager,
      TickerStream tickerStream, AppSettings preferenceStore, KeyFileManager keyFileManager,
      AnalyticsEvents analyticsEvents, PrivateApiRepository privateApiRepository,
      PlDataStore plDataStore) {
    return Preconditions.checkNotNull(AppModule.createOrderTracker(userManager, tickerStream, preferenceStore, keyFileManager, analyticsEvents, privateApiRepository, plDataStore), "Cannot return null from a non-@Nullable @Provides method");
  }

  @Override
  public ApiKeyStorage get() {
    // Providers are resolved left to right, so if one throws, the ones after it are never called
    // and no storage is built.
    return provideOrderTracker(sessionProvider.get(), tickerStreamProvider.get(), preferenceStoreProvider.get(), keyFileManagerProvider.get(), analyticsTrackerProvider.get(), repositoryProvider.get(), plDataStoreProvider.get());
  }
}
