/*
 * Supplies a PreferencesRepository by resolving five inputs, SessionState, AppSettings,
 * AnalyticsEvents, UserManager and TradingOffersController, and passing them to
 * AppModule.provideChartService. Like the other module factories, get() only resolves Providers,
 * and the static proxy performs the module call and the null check.
 */
package app.di;

import analytics.AnalyticsEvents;

import app.preferences.PreferencesRepository;

import app.settings2.AppSettings;

import app.storage.SessionState;

import app.trading.TradingOffersController;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import user.UserManager;

import javax.inject.Provider;

/**
 * The field names do not follow the types they carry, for example sessionStoreProvider yields
 * AnalyticsEvents and preferencesProvider yields UserManager, so match constructor arguments by
 * type.
 */
public final class ChartServiceFactory implements Factory<PreferencesRepository> {
  private final AppModule module;

  private final Provider<SessionState> contextProvider;

  private final Provider<AppSettings> schedulerProvider;

  private final Provider<AnalyticsEvents> sessionStoreProvider;

  private final Provider<UserManager> preferencesProvider;

  private final Provider<TradingOffersController> serviceBundleProvider;

  public ChartServiceFactory(AppModule module, Provider<SessionState> contextProvider,
      Provider<AppSettings> schedulerProvider,
      Provider<AnalyticsEvents> sessionStoreProvider, Provider<UserManager> preferencesProvider,
      Provider<TradingOffersController> serviceBundleProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
    this.schedulerProvider = schedulerProvider;
    this.sessionStoreProvider = sessionStoreProvider;
    this.preferencesProvider = preferencesProvider;
    this.serviceBundleProvider = serviceBundleProvider;
  }

  /**
   * All five Providers are resolved in declaration order on every call, and the module returns a
   * new PreferencesRepositoryImpl each time. The TradingOffersController therefore has to be
   * resolvable before this runs.
   */
  @Override
  public PreferencesRepository get() {
    return proxyProvideChartService(module, contextProvider.get(), schedulerProvider.get(), sessionStoreProvider.get(), preferencesProvider.get(), serviceBundleProvider.get());
  }

  public static ChartServiceFactory create(AppModule module,
      Provider<SessionState> contextProvider, Provider<AppSettings> schedulerProvider,
      Provider<AnalyticsEvents> sessionStoreProvider,
      Provider<UserManager> preferencesProvider,
      Provider<TradingOffersController> serviceBundleProvider) {
    return new ChartServiceFactory(module, contextProvider, schedulerProvider, sessionStoreProvider, preferencesProvider, serviceBundleProvider);
  }

  /**
   * The arguments go to provideChartService in the same order they arrive. A null result throws a
   * NullPointerException with the message.
   */
  public static PreferencesRepository proxyProvideChartService(AppModule instance,
      SessionState context, AppSettings scheduler, AnalyticsEvents sessionStore,
      UserManager preferences, TradingOffersController service) {
    return Preconditions.checkNotNull(instance.provideChartService(context, scheduler, sessionStore, preferences, service), "Cannot return null from a non-@Nullable @Provides method");
  }
}
