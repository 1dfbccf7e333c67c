/*
 * Holds the construction logic behind the factories in this package. Each static method takes
 * already-built dependencies and returns a new object, except that SharedPreferences and
 * FirebaseAnalytics are obtained from the platform. The class is abstract and package-private, so
 * only code in app.di2, such as the factories, calls it. Nothing here keeps state. The factories'
 * dependencies chain these methods: for example, a Context yields FileStorage, which yields
 * KeyFileManager.
 */
package app.di2;

import analytics.AnalyticsEvents;
import analytics.FirebaseAnalyticsEvents;
import android.content.Context;
import android.content.SharedPreferences;
import app.api.repository.PrivateApiRepository;
import app.api.repository.PublicApiRepository;
import app.balance3.BalancesRepository;
import app.balance3.PublicMarketsRepository;
import app.di.AppComponent;
import app.keys.storage.ApiKeyStorage;
import app.keys.storage.EncryptedApiKeyStorage;
import app.markets.CacheStore;
import app.repository2.NotificationRepository;
import app.repository2.SettingsRepository;
import app.settings2.AppSettings;
import app.settings2.NetworkMonitor;
import app.storage.FileStorage;
import app.storage.KeyFileManager;
import com.google.firebase.analytics.FirebaseAnalytics;
import oblavik.OblaVikRepository;
import net.ixmedor.bitcoin.api.PublicIxmeDorApi;
import app.websocket.WebSocketClient;
import security.PlDataStore;
import security.PlStorage;
import security.TickerStream;
import user.UserManager;

abstract class AppModule {

  static TickerStream createTickerStream(PlStorage plStorage) {
    return new TickerStream(plStorage);
  }

  static FileStorage createFileStorage(Context context) {
    return new FileStorage(context);
  }

  static KeyFileManager createKeyFileManager(FileStorage fileStorage) {
    return new KeyFileManager(fileStorage);
  }

  static PlDataStore createPlDataStore(Context context) {
    return new PlDataStore(context);
  }

  /**
   * FirebaseAnalytics.getInstance returns the app's one shared analytics instance rather than
   * creating a new one.
   */
  static FirebaseAnalytics provideFirebaseAnalytics(Context context) {
    return FirebaseAnalytics.getInstance(context);
  }

  static AnalyticsEvents createAnalyticsTracker(FirebaseAnalytics analytics,
      UserManager userManager) {
    return new FirebaseAnalyticsEvents(analytics, userManager);
  }

  static PlStorage createPlStorage(Context context) {
    return new PlStorage(context);
  }

  /**
   * Despite its name, this builds the encrypted API key storage. The last two arguments are
   * swapped when passed to the EncryptedApiKeyStorage constructor: plDataStore goes before
   * privateApiRepository.
   */
  static ApiKeyStorage createOrderTracker(UserManager userManager,
      TickerStream tickerStream, AppSettings preferenceStore, KeyFileManager keyFileManager,
      AnalyticsEvents analyticsEvents, PrivateApiRepository privateApiRepository,
      PlDataStore plDataStore) {
    return new EncryptedApiKeyStorage(userManager, tickerStream, preferenceStore, keyFileManager,
        analyticsEvents, plDataStore, privateApiRepository);
  }

  static NetworkMonitor createNetworkMonitor(Context context) {
    return new NetworkMonitor(context);
  }

  static PublicApiRepository createApiService(PublicIxmeDorApi api,
      NetworkMonitor networkMonitor, AnalyticsEvents analyticsEvents) {
    return new PublicApiRepository(api, networkMonitor, analyticsEvents);
  }

  /**
   * Opens the preferences file named trader_preferences; MODE_PRIVATE keeps it readable only by
   * this app.
   */
  static SharedPreferences providePreferences(Context context) {
    return context.getSharedPreferences("trader_preferences", Context.MODE_PRIVATE);
  }

  static AppSettings createPreferenceStore(SharedPreferences preferences) {
    return new AppSettings(preferences);
  }

  /**
   * Takes an AppComponent.Builder from the app.di package as config, and forwards all ten
   * arguments to UserManager in declaration order.
   */
  static UserManager createTradingSession(AppSettings preferenceStore, AppComponent.Builder config,
      KeyFileManager keyFileManager, OblaVikRepository keyStore, SettingsRepository marketData,
      WebSocketClient socketClient, NotificationRepository balanceData,
      BalancesRepository tokenStore, PublicMarketsRepository userStore,
      CacheStore localeStore) {
    return new UserManager(preferenceStore, config, keyFileManager, keyStore,
        marketData, socketClient, balanceData,
        tokenStore, userStore,
        localeStore);
  }
}
