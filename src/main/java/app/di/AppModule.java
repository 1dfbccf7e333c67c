/*
 * Holds the construction rules for the trading, balance, notification and preference services, and
 * keeps the SessionState it was built with. The methods form a chain: provideNewsRepository builds
 * the IxmedorApiDataSource, provideApiClient wraps it in a TickerRepository, provideProfile turns
 * that into a WebSocketModuleCache, and provideServiceBundle combines that cache with a
 * MarketSyncManager from provideCache into the TradingOffersController that most repositories
 * take. The notification side runs from provideAccountStore to provideNewsSource and then to
 * provideSession. Each method builds a new object per call, and the factory classes call them and
 * reject null results.
 */
package app.di;

import analytics.AnalyticsEvents;

import app.api.repository.PrivateApiRepository;
import app.api.repository.PublicApiRepository;

import app.balances.BalanceRepository;
import app.balances.BalanceRepositoryImpl;

import app.notification.NotificationSettingsApi;
import app.notification.NotificationTopicsServiceImpl;
import app.notification.NotificationsDataSource;
import app.notification.NotificationsDataSourceImpl;

import app.notifications.language.LanguageTagProvider;
import app.notifications.language.LanguageTagProviderImpl;

import app.preferences.PreferencesRepository;
import app.preferences.PreferencesRepositoryImpl;

import app.provider.CurrentLanguageProvider;

import app.repository2.CurrencyRepository;

import app.repository3.MarketRepository;
import app.repository3.MarketRepositoryImpl;

import app.settings2.AppSettings;
import app.settings2.NetworkMonitor;

import app.ixvovel.WebSocketModuleCache;

import app.storage.KeyValueStorage;
import app.storage.SessionState;

import app.trade.TradeRepository;
import app.trade.TradeRepositoryImpl;

import app.trading.TickerRepository;
import app.trading.TickerRepositoryImpl;
import app.trading.TradingOffersController;

import app.api2.ApiRepository;
import app.api2.ApiRepositoryImpl;

import oblavik.OblaVikRepository;

import user.UserManager;

import maintenance.MaintenanceDataSource;
import maintenance.MaintenanceDataSourceImpl;

import markets.MarketSyncManager;

import trading.IxmedorApiDataSource;
import trading.TradingApi;

import net.ixmedor.bitcoin.api.NewsIxmeDorApi;

public class AppModule {
	/**
	 * Set once by the constructor and returned by getContext; ContextFactory supplies this object
	 * wherever a SessionState parameter is required.
	 */
	private SessionState context;

	public AppModule(SessionState context) {
		this.context = context;
	}

	ApiRepository provideAlertService(SessionState context,
									  IxmedorApiDataSource newsRepository, TradingOffersController webSocket) {
		return new ApiRepositoryImpl(context, newsRepository, webSocket);
	}

	/**
	 * The result depends on the WebSocketModuleCache, so it cannot be built before the ticker
	 * chain above it.
	 */
	MaintenanceDataSource provideHttpClientSource(PublicApiRepository httpClient, WebSocketModuleCache profile) {
		return new MaintenanceDataSourceImpl(httpClient, profile);
	}

	/**
	 * This needs both a NotificationsDataSource and a LanguageTagProvider, and the
	 * LanguageTagProvider is itself built from a NotificationsDataSource, so provideAccountStore
	 * sits beneath both inputs.
	 */
	NotificationSettingsApi provideSession(NotificationsDataSource accountStore,
										   IxmedorApiDataSource newsRepository, CurrentLanguageProvider socketSource, LanguageTagProvider newsSource) {
		return new NotificationTopicsServiceImpl(accountStore, newsRepository, socketSource, newsSource);
	}

	/**
	 * The parameter order differs from the constructor order: the controller receives profile,
	 * context, cache, so reordering either list means remapping the arguments by type.
	 */
	TradingOffersController provideServiceBundle(WebSocketModuleCache profile,
												 MarketSyncManager cache, SessionState context) {
		return new TradingOffersController(profile, context, cache);
	}

	WebSocketModuleCache provideProfile(TickerRepository apiClient, NetworkMonitor profileSource) {
		return new WebSocketModuleCache(apiClient, profileSource);
	}

	BalanceRepository provideTradeService(IxmedorApiDataSource newsRepository,
												  TradingOffersController webSocket, SessionState context, MarketSyncManager cache,
												  OblaVikRepository settings) {
		return new BalanceRepositoryImpl(newsRepository, webSocket, context, cache);
	}

	/**
	 * TradingApi takes the cache first and the SessionState last, which is not the order of this
	 * method's parameters.
	 */
	IxmedorApiDataSource provideNewsRepository(PublicApiRepository httpClient, PrivateApiRepository privateApi,
														 NewsIxmeDorApi webSocketClient, MarketSyncManager cache, SessionState context) {
		return new TradingApi(cache, httpClient, privateApi, webSocketClient, context);
	}

	TradeRepository provideWalletService(IxmedorApiDataSource newsRepository,
												TradingOffersController webSocket, SessionState context) {
		return new TradeRepositoryImpl(newsRepository, webSocket, context);
	}

	MarketRepository provideOrderService(IxmedorApiDataSource newsRepository,
																TradingOffersController webSocket, SessionState context, MarketSyncManager cache,
																OblaVikRepository settings, AppSettings scheduler, TickerRepository apiClient) {
		return new MarketRepositoryImpl(newsRepository, webSocket, context, settings, scheduler);
	}

	/**
	 * The NotificationsDataSourceImpl built here is the base of the notification chain that
	 * provideNewsSource and provideSession build on.
	 */
	NotificationsDataSource provideAccountStore(KeyValueStorage appInfo,
																IxmedorApiDataSource newsRepository, CurrentLanguageProvider socketSource) {
		return new NotificationsDataSourceImpl(appInfo, newsRepository, socketSource);
	}

	LanguageTagProvider provideNewsSource(CurrentLanguageProvider socketSource,
																			   NotificationsDataSource accountStore) {
		return new LanguageTagProviderImpl(socketSource, accountStore);
	}

	PreferencesRepository provideChartService(SessionState context, AppSettings scheduler,
														   AnalyticsEvents sessionStore, UserManager preferences, TradingOffersController service) {
		return new PreferencesRepositoryImpl(context, scheduler, sessionStore, preferences, service);
	}

	/**
	 * Returns the constructor's SessionState unchanged; a null given to the constructor surfaces
	 * as a NullPointerException in ContextFactory.
	 */
	SessionState getContext() {
		return this.context;
	}

	/**
	 * loadMarkets runs on the new manager before it is returned, so every consumer gets an
	 * instance on which loading has already been started with the given CurrencyRepository.
	 */
	MarketSyncManager provideCache(CurrencyRepository currencyRepository) {
		MarketSyncManager marketSyncManager = new MarketSyncManager();
		marketSyncManager.loadMarkets(currencyRepository);
		return marketSyncManager;
	}

	/**
	 * This wraps the data source built by provideNewsRepository and is the first step toward the
	 * WebSocketModuleCache and the TradingOffersController.
	 */
	TickerRepository provideApiClient(IxmedorApiDataSource newsRepository) {
		return new TickerRepositoryImpl(newsRepository);
	}
}
