/*
 * Supplies UserManager for injection, despite the trading-session naming. It draws on ten
 * dependencies, which AppModule.createTradingSession passes in the same order to a new
 * UserManager. The constructor stores the ten providers. get() resolves each one left to right and
 * calls provideTradingSession, whose null check turns a null result into a NullPointerException.
 * One dependency is an AppComponent.Builder from the app.di package, so a builder of that other
 * component must be available to this factory.
 */
package app.di2;

import app.balance3.BalancesRepository;
import app.balance3.PublicMarketsRepository;
import app.di.AppComponent;
import app.markets.CacheStore;
import app.repository2.NotificationRepository;
import app.repository2.SettingsRepository;
import app.settings2.AppSettings;
import app.storage.KeyFileManager;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import oblavik.OblaVikRepository;
import javax.inject.Provider;
import app.websocket.WebSocketClient;
import user.UserManager;

/**
 * Holds only the ten providers. Each get() builds a separate UserManager, since AppModule calls
 * new every time.
 */
public final class TradingSessionFactory implements Factory<UserManager> {
  /**
   * Field names do not match their types (keyStoreProvider holds OblaVikRepository,
   * tokenStoreProvider holds BalancesRepository); match by type and position when changing
   * anything.
   */
  private final Provider<AppSettings> preferenceStoreProvider;

  /**
   * Supplies the AppComponent.Builder passed to UserManager as config.
   */
  private final Provider<AppComponent.Builder> configProvider;

  private final Provider<KeyFileManager> keyFileManagerProvider;

  private final Provider<OblaVikRepository> keyStoreProvider;

  /**
   * Supplies the SettingsRepository passed in the market-data slot.
   */
  private final Provider<SettingsRepository> marketDataProvider;

  private final Provider<WebSocketClient> socketClientProvider;

  /**
   * Supplies the NotificationRepository passed in the balance-data slot.
   */
  private final Provider<NotificationRepository> balanceDataProvider;

  private final Provider<BalancesRepository> tokenStoreProvider;

  /**
   * Supplies the PublicMarketsRepository passed in the user-store slot.
   */
  private final Provider<PublicMarketsRepository> userStoreProvider;

  /**
   * Supplies the CacheStore passed in the locale-store slot, which is last in every parameter
   * list.
   */
  private final Provider<CacheStore> localeStoreProvider;

  public TradingSessionFactory(Provider<AppSettings> preferenceStoreProvider,
      Provider<AppComponent.Builder> configProvider, Provider<KeyFileManager> keyFileManagerProvider,
      Provider<OblaVikRepository> keyStoreProvider,
      Provider<SettingsRepository> marketDataProvider,
      Provider<WebSocketClient> socketClientProvider,
      Provider<NotificationRepository> balanceDataProvider,
      Provider<BalancesRepository> tokenStoreProvider,
      Provider<PublicMarketsRepository> userStoreProvider,
      Provider<CacheStore> localeStoreProvider) {
    this.preferenceStoreProvider = preferenceStoreProvider;
    this.configProvider = configProvider;
    this.keyFileManagerProvider = keyFileManagerProvider;
    this.keyStoreProvider = keyStoreProvider;
    this.marketDataProvider = marketDataProvider;
    this.socketClientProvider = socketClientProvider;
    this.balanceDataProvider = balanceDataProvider;
    this.tokenStoreProvider = tokenStoreProvider;
    this.userStoreProvider = userStoreProvider;
    this.localeStoreProvider = localeStoreProvider;
  }

  public static TradingSessionFactory create(Provider<AppSettings> preferenceStoreProvider,
      Provider<AppComponent.Builder> configProvider, Provider<KeyFileManager> keyFileManagerProvider,
      Provider<OblaVikRepository> keyStoreProvider,
      Provider<SettingsRepository> marketDataProvider,
      Provider<WebSocketClient> socketClientProvider,
      Provider<NotificationRepository> balanceDataProvider,
      Provider<BalancesRepository> tokenStoreProvider,
      Provider<PublicMarketsRepository> userStoreProvider,
      Provider<CacheStore> localeStoreProvider) {
    return new TradingSessionFactory(preferenceStoreProvider, configProvider, keyFileManagerProvider, keyStoreProvider, marketDataProvider, socketClientProvider, balanceDataProvider, tokenStoreProvider, userStoreProvider, localeStoreProvider);
  }

  /**
   * Static route that builds a UserManager from ready-made objects without providers. Arguments
   * must follow the same ten-slot order as the fields.
   */
  public static UserManager provideTradingSession(AppSettings preferenceStore,
      AppComponent.Builder config, KeyFileManager keyFileManager, OblaVikRepository keyStore,
      SettingsRepository marketData, WebSocketClient socketClient,
      NotificationRepository balanceData, BalancesRepository tokenStore,
      PublicMarketsRepository userStore, CacheStore localeStore) {
    return Preconditions.checkNotNull(AppModule.createTradingSession(preferenceStore, config, keyFileManager, keyStore, marketData, socketClient, balanceData, tokenStore, userStore, localeStore), "Cannot return null from a non-@Nullable @Provides method");
  }

  @Override
  public UserManager get() {
    // Java evaluates arguments in order, so if any provider throws, the providers to its right are
    // never called.
    return provideTradingSession(preferenceStoreProvider.get(), configProvider.get(), keyFileManagerProvider.get(), keyStoreProvider.get(), marketDataProvider.get(), socketClientProvider.get(), balanceDataProvider.get(), tokenStoreProvider.get(), userStoreProvider.get(), localeStoreProvider.get());
  }
}
