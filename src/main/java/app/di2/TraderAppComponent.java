/*
 * Builds the app-wide object graph by hand. The constructor wires every binding as a lazily
 * created provider, in dependency order, then fills a view-model map and a map of Android
 * injectors keyed by class. Nothing is constructed until some get() reaches it. inject(TraderApp)
 * is the first such call and forces the app-level services, among them the user manager and the
 * WebSocket connection manager. Activities, fragments and the broadcast receiver are then injected
 * through androidInjector, which picks one of the private inject methods by the instance's runtime
 * class.
 */
package app.di2;

import analytics.AnalyticsEvents;
import android.content.Context;
import android.content.SharedPreferences;
import androidx.lifecycle.ViewModel;
import app.agreements.data.UserAgreementsRepository;
import app.api.AltRetrofitProvider;
import app.api.ApiModule;
import app.api.HttpClientProvider;
import app.api.NewsApiProvider;
import app.api.PrivateApiProvider;
import app.api.PublicApiProvider;
import app.api.RetrofitProvider;
import app.api.repository.PrivateApiRepository;
import app.api.repository.PrivateApiRepositoryFactory;
import app.api.repository.PublicApiRepository;
import app.badge.NewsBadgeCounter;
import app.balance3.BalancesRepository;
import app.balance3.OffersRepositoryProvider;
import app.balance3.PrivateBalancesApi;
import app.balance3.PrivateRepositoryProvider;
import app.balance3.PublicBalancesApi;
import app.balance3.PublicMarketsRepository;
import app.balance3.PublicRepositoryProvider;
import app.balance3.TradeRepositoryProvider;
import app.banner.BannerViewModel;
import app.cantor.repository.CantorMarketRepository;
import app.database.di.DatabaseModule;
import app.di.AppComponent;
import app.di.SessionComponent;
import app.di.repositories.ExchangeRepositoryFactory;
import app.di3.DatabaseServiceFactory;
import app.di3.NewsApiFactory;
import app.di3.PrivateApiFactory;
import app.di3.PublicApiFactory;
import app.di3.RetrofitClientFactory;
import app.di3.RetrofitFactory;
import app.di3.ServiceRetrofitFactory;
import app.exchange.api.AccountApi;
import app.exchange.api.BadgeCounter;
import app.exchange.api.FavouritesApi;
import app.exchange.api.HistoryApi;
import app.exchange.api.MarketListApi;
import app.exchange.api.MarketStore;
import app.exchange.api.SettingsStore;
import app.factories.NotificationListFragment;
import app.factories.NotificationListViewModel;
import app.factories.ServiceFactory;
import app.interactor.BadgeCountInteractor;
import app.interactor.NotificationInteractor;
import app.interactor.UserDataInteractor;
import app.keyentry.KeyEntryViewModel;
import app.keys.storage.ApiKeyStorage;
import app.launcher.LauncherActivityInjector;
import app.lifecycle.ActivityForegroundTracker;
import app.market.WalletServiceProvider;
import app.market3.DefaultMarketPairFormatter;
import app.market3.MarketPairFormatter;
import app.markets.CacheStore;
import app.markets.FavoritesRepository;
import app.markets.HistoryRepository;
import app.markets.NotificationCounter;
import app.markets.PreferencesStore;
import app.markets.data.InMemoryMarketRepository;
import app.markets.data.MarketRepository;
import app.network.interceptor.AppInfoInterceptor;
import app.news.mapping.DefaultNewsMapper;
import app.news.mapping.NewsMapper;
import app.notification.AccountNavigationStore;
import app.pagination.PaginatedList;
import app.pin.PinFragment;
import app.pin.PinViewModel;
import app.remoteconfig.RemoteConfigRepository;
import app.remoteconfig.RemoteConfigSource;
import app.repository.BadgeCountRepository;
import app.repository.CurrencyRepository;
import app.repository.MarketCacheRepository;
import app.repository.NewsRepositoryImpl;
import app.repository.NotificationRepositoryImpl;
import app.repository.UserDataRepositoryImpl;
import app.repository.UserInfoRepository;
import app.repository2.SettingsRepository;
import app.security.ApiHashGenerator;
import app.security.ApiHashGeneratorImpl;
import app.session.SessionHolder;
import app.settings2.AppSettings;
import app.settings2.NetworkMonitor;
import app.storage.CachedKeyValueStorage;
import app.storage.FileStorage;
import app.storage.KeyFileManager;
import app.storage.KeyValueStorage;
import app.storage2.EventStore;
import app.storage2.ItemStore;
import app.transaction.TransactionActivityInjector;
import app.transactions.Transaction;
import app.util.ApiResponseParser;
import app.uuid.SingletonFactory;
import app.uuid.SubscriptionIdGenerator;
import app.viewmodel.ViewModelFactory;
import app.viewmodel.ViewModelModule;
import app.websocket.BalanceWebSocketService;
import app.websocket.WebSocketBinder;
import app.websocket.WebSocketClient;
import app.websocket.WebSocketConnectionManager;
import app.websocket.WebSocketOperations;
import app.websocket.WebSocketTopicFactory;
import appsession.AppStatusProvider;
import appsession.AppStatusSignalProvider;
import appsession.CurrencyIconRepository;
import appsession.OnOffSignalProvider;
import appsession.SchedulersProviderImpl;
import appsession.SystemTimestampProvider;
import appsession.TimestampProvider;
import appsession.UtcClock;
import auth.session.AuthSessionViewModel;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.Gson;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonParser;
import core.api.AccountRequestProvider;
import core.api.AuthSessionGateway;
import core.api.TradingRequestProvider;
import dagger.android.AndroidInjector;
import dagger.android.DaggerApplication_MembersInjector;
import dagger.android.DispatchingAndroidInjector;
import dagger.android.DispatchingAndroidInjector_Factory;
import dagger.android.support.DaggerAppCompatActivity_MembersInjector;
import dagger.android.support.DaggerFragment_MembersInjector;
import dagger.internal.DoubleCheck;
import dagger.internal.InstanceFactory;
import dagger.internal.Preconditions;
import data.news.LocalNewsRepository;
import data.news.NewsRemoteRepository;
import evlerix.EvleRixViewModel;
import fingerprint.FingerprintFragment;
import fingerprint.FingerprintViewModel;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import javax.inject.Provider;
import json.GsonProvider;
import market.Market;
import net.ixmedor.bitcoin.account.settings.main.WebViewActivity;
import net.ixmedor.bitcoin.api.NewsIxmeDorApi;
import net.ixmedor.bitcoin.api.PrivateIxmeDorApi;
import net.ixmedor.bitcoin.api.PublicIxmeDorApi;
import net.ixmedor.bitcoin.application.TraderApp;
import net.ixmedor.bitcoin.application.TraderAppInjector;
import net.ixmedor.bitcoin.authorization.SplashScreenActivity;
import net.ixmedor.bitcoin.authorization.changePin.ChangePinActivity;
import net.ixmedor.bitcoin.authorization.launcher.LauncherActivity;
import net.ixmedor.bitcoin.authorization.login.LoginActivity;
import net.ixmedor.bitcoin.authorization.login.authKey.AuthKeyActivity;
import net.ixmedor.bitcoin.authorization.login.qrScan.QrScanActivity;
import net.ixmedor.bitcoin.authorization.transaction.TransactionAuthorizationActivity;
import net.ixmedor.bitcoin.authorization.tutorial.TutorialActivity;
import net.ixmedor.bitcoin.data.database.AppDatabase;
import net.ixmedor.bitcoin.data.model.ApiResponseStatus;
import net.ixmedor.bitcoin.data.model.MarketsCache;
import net.ixmedor.bitcoin.data.model.MarketsCache_Factory;
import net.ixmedor.bitcoin.data.model.deserializer.ApiResponseStatusDeserializer_Factory;
import net.ixmedor.bitcoin.data.model.deserializer.BalanceDeserializer_Factory;
import net.ixmedor.bitcoin.data.model.deserializer.ErrorCodeDeserializer_Factory;
import net.ixmedor.bitcoin.data.model.deserializer.IxmedorApiResponseDeserializer_Factory;
import net.ixmedor.bitcoin.data.model.deserializer.MarketDeserializer_Factory;
import net.ixmedor.bitcoin.data.model.deserializer.NotificationContentDTODeserializer_Factory;
import net.ixmedor.bitcoin.data.model.deserializer.OfferDeserializer_Factory;
import net.ixmedor.bitcoin.data.model.deserializer.OfferStateDeserializer_Factory;
import net.ixmedor.bitcoin.data.model.deserializer.OrderbookDeserializer_Factory;
import net.ixmedor.bitcoin.data.model.deserializer.OrderbookStateDeserializer_Factory;
import net.ixmedor.bitcoin.data.model.deserializer.StatsDeserializer_Factory;
import net.ixmedor.bitcoin.data.model.deserializer.StopOfferDeserializer_Factory;
import net.ixmedor.bitcoin.data.model.deserializer.TickerDeserializer_Factory;
import net.ixmedor.bitcoin.data.model.deserializer.TransactionDeserializer_Factory;
import net.ixmedor.bitcoin.data.model.deserializer.WebSocketMessageDeserializer_Factory;
import net.ixmedor.bitcoin.data.model.deserializer.di.DeserializerModule_ProvideJsonParserFactory;
import net.ixmedor.bitcoin.data.model.response.IxmedorApiResponse;
import net.ixmedor.bitcoin.data.model.response.notification.NotificationContentDTO;
import net.ixmedor.bitcoin.data.network.rest.NewsApi;
import net.ixmedor.bitcoin.data.network.rest.RetrofitPrivateIxmeDorApi;
import net.ixmedor.bitcoin.data.network.rest.RetrofitPublicIxmeDorApi;
import net.ixmedor.bitcoin.stockExchange.ExternalMarketLaunchBroadcastReceiver;
import oblavik.OblaVikRepository;
import oblavik.OblaVikRepositoryImpl;
import offers.Offer;
import offers.OfferState;
import offers.StopOffer;
import okhttp3.OkHttpClient;
import orderbook.Orderbook;
import orderbook.OrderbookState;
import pairs2.PairDataSource;
import paging.NotificationPager;
import provider.PackageAppInfoProvider;
import retrofit2.Retrofit;
import security.PlDataStore;
import security.PlStorage;
import security.TickerStream;
import stats.MarketStats;
import ui.Balance;
import user.UserManager;

/**
 * The app's object graph, written in place of the generated component that is missing. Each
 * binding is made by the first commit's factory or module method where there is one, otherwise by
 * the class's constructor. Everything but view models and pagers is held once for the app
 * (DoubleCheck, as Dagger does for a scoped binding); view models are made anew on each request.
 * The graph of a logged-in session is app.di.SessionComponent: UserManager gets its builder, and
 * the session graph reads the public providers below.
 */
public final class TraderAppComponent implements TraderAppComponent2 {

  /**
   * Wraps the TraderApp instance itself, so every Context dependency below receives the
   * application and never an activity.
   */
  public final Provider<Context> context;
  public final Provider<AppSettings> appSettings;
  public final Provider<KeyValueStorage> keyValueStorage;
  public final Provider<SettingsRepository> settingsRepository;
  /**
   * Holds a SchedulersProviderImpl; nearly every repository, API factory and WebSocket class below
   * takes it.
   */
  public final Provider<AccountRequestProvider> schedulers;
  public final Provider<NetworkMonitor> networkMonitor;
  public final Provider<Gson> gson;
  public final Provider<RetrofitPublicIxmeDorApi> retrofitPublicApi;
  public final Provider<RetrofitPrivateIxmeDorApi> retrofitPrivateApi;
  public final Provider<NewsIxmeDorApi> newsApi;
  public final Provider<BalanceWebSocketService> balanceWebSocketService;
  public final Provider<BalancesRepository> balancesRepository;
  public final Provider<OblaVikRepository> oblaVikRepository;
  public final Provider<CacheStore> cacheStore;
  public final Provider<MarketRepository> marketRepository;
  public final Provider<MarketPairFormatter> marketPairFormatter;
  public final Provider<PairDataSource> pairDataSource;
  public final Provider<NotificationCounter> notificationCounter;
  public final Provider<HistoryRepository> historyRepository;
  /**
   * Holds a BadgeCountInteractor that combines the notification counter, the notification
   * repository and the news history repository.
   */
  public final Provider<app.repository2.NotificationRepository> badgeCount;
  public final Provider<FavoritesRepository> favoritesRepository;
  /**
   * Holds a CurrencyIconRepository built over the public currency list, shared preferences and
   * Gson.
   */
  public final Provider<AuthSessionGateway> authSessionGateway;
  public final Provider<RemoteConfigSource> remoteConfig;
  public final Provider<AccountNavigationStore> accountNavigationStore;
  public final Provider<UserManager> userManager;
  public final Provider<AnalyticsEvents> analytics;
  public final Provider<PublicApiRepository> publicApiRepository;
  public final Provider<PrivateApiRepository> privateApiRepository;
  /**
   * Built by OrderTrackerFactory from the user manager, tickerStream, appSettings, keyFileManager,
   * analytics, privateApiRepository and plDataStore; most view models in this component take it.
   */
  public final Provider<ApiKeyStorage> apiKeyStorage;
  /** The app's view models, by class; a session's ViewModelFactory holds these and its own. */
  public final Map<Class<? extends ViewModel>, Provider<ViewModel>> viewModels;

  private final Provider<ActivityForegroundTracker> activityForegroundTracker;
  /**
   * One instance is shared by the balance and market repositories and handed to TraderApp at
   * injection, so they all use the same connection manager.
   */
  private final Provider<WebSocketConnectionManager> webSocketConnectionManager;
  /**
   * Made once from the unmodifiable viewModels map; every screen injected here receives this same
   * factory.
   */
  private final Provider<ViewModelFactory> viewModelFactory;
  /**
   * Dispatches by the runtime class of the object it injects; it is also set on each injected
   * activity and fragment, so their children are looked up in the same class-keyed map.
   */
  private final DispatchingAndroidInjector<Object> androidInjector;

  /**
   * The only way to get an instance, because the constructor is private.
   */
  public static TraderAppComponent2.Builder builder() {
    return new Builder();
  }

  /**
   * Holds only the application until build() is called.
   */
  private static final class Builder implements TraderAppComponent2.Builder {
    private TraderApp application;

    @Override
    public Builder application(TraderApp application) {
      // A null application is rejected here at once, so it never reaches InstanceFactory.
      this.application = Preconditions.checkNotNull(application);
      return this;
    }

    @Override
    public TraderAppComponent2 build() {
      // Throws if application(...) was never called, instead of building a graph whose context has
      // no value.
      Preconditions.checkBuilderRequirement(application, TraderApp.class);
      return new TraderAppComponent(application);
    }
  }

  /**
   * Only wiring: every once(...) and lambda defers its work, so this constructor creates no
   * service. Statements must stay in dependency order, because each provider is named either as a
   * factory argument or inside a lambda, and Java requires a final field or local to be assigned
   * before such a use.
   */
  private TraderAppComponent(TraderApp application) {
    context = InstanceFactory.create(application);

    // Settings and local storage
    Provider<SharedPreferences> sharedPreferences = once(PreferencesFactory.create(context));
    appSettings = once(PreferenceStoreFactory.create(sharedPreferences));
    Provider<FileStorage> fileStorage = once(FileStorageFactory.create(context));
    Provider<KeyFileManager> keyFileManager = once(KeyFileManagerFactory.create(fileStorage));
    Provider<PlStorage> plStorage = once(PlStorageFactory.create(context));
    Provider<TickerStream> tickerStream = once(TickerStreamFactory.create(plStorage));
    Provider<PlDataStore> plDataStore = once(PlDataStoreFactory.create(context));
    // The database is opened on the first get() of itemStore or eventStore, and both DAOs come
    // from that single AppDatabase.
    Provider<AppDatabase> database = once(() -> DatabaseModule.provideDatabase(application));
    Provider<ItemStore> itemStore = once(() -> DatabaseModule.provideFirstDao(database.get()));
    Provider<EventStore> eventStore = once(() -> DatabaseModule.provideSecondDao(database.get()));
    keyValueStorage = once(CachedKeyValueStorage::new);
    // SessionHolder backs a UserDataRepositoryImpl, which backs the UserDataInteractor exposed as
    // settingsRepository; the signed HTTP client and the WebSocket topics read that repository.
    Provider<SettingsStore> settingsStore = once(SessionHolder::new);
    Provider<PreferencesStore> preferencesStore =
        once(() -> new UserDataRepositoryImpl(settingsStore.get()));
    settingsRepository = once(() -> new UserDataInteractor(preferencesStore.get()));

    // App state, clocks and threads
    Provider<AppStatusProvider> appStatus = once(AppStatusProvider::new);
    schedulers = once(SchedulersProviderImpl::new);
    // timestamps feeds request signing and the WebSocket topics; clock below is used only by the
    // news repository.
    Provider<TimestampProvider> timestamps = once(SystemTimestampProvider::new);
    Provider<TradingRequestProvider> clock = once(UtcClock::new);
    // getInstance() returns a provider, so the generator is made by its get() on first use and
    // then held here.
    Provider<SubscriptionIdGenerator> subscriptionIds = once(SingletonFactory.getInstance());
    // These are two different types: networkMonitor goes to the two API repositories, while
    // internetStatus is built from the app status and the context and feeds the WebSocket client,
    // operations and connection manager.
    networkMonitor = once(NetworkMonitorFactory.create(context));
    Provider<network.NetworkMonitor> internetStatus =
        once(() -> new network.NetworkMonitor(appStatus.get(), context.get()));
    Provider<FirebaseAnalytics> firebaseAnalytics = once(FirebaseAnalyticsFactory.create(context));

    // JSON
    Provider<MarketsCache> marketsCache = once(MarketsCache_Factory.create());
    // Built on first use from the deserializer map below; all REST clients, the response parser,
    // the hash generator and the WebSocket services share this one Gson.
    gson = once(() -> GsonProvider.buildGson(jsonDeserializers(marketsCache.get(),
        DeserializerModule_ProvideJsonParserFactory.proxyProvideJsonParser())));
    Provider<ApiResponseParser> apiResponseParser = once(() -> new ApiResponseParser(gson.get()));

    // REST clients of NetworkModule
    Provider<AppInfoInterceptor> appInfoInterceptor =
        once(() -> new AppInfoInterceptor(new PackageAppInfoProvider(context.get())));
    // Shared by the signed client and the WebSocket topics, so REST and socket requests use the
    // same generator.
    Provider<ApiHashGenerator> apiHashGenerator = once(() -> new ApiHashGeneratorImpl(gson.get()));
    // Its only consumer is the WebSocket client further down.
    Provider<OkHttpClient> loggingClient = once(RetrofitFactory.create());
    Provider<OkHttpClient> appClient = once(ServiceRetrofitFactory.create(appInfoInterceptor));
    // Private calls use this client, which also takes the settings repository, timestamps and hash
    // generator. Public and news calls use appClient, which has only the interceptor, so moving a
    // private endpoint to appClient would leave those inputs out.
    Provider<OkHttpClient> signedClient = once(RetrofitClientFactory.create(
        settingsRepository, timestamps, apiHashGenerator, appInfoInterceptor));
    retrofitPublicApi = once(PublicApiFactory.create(gson, appClient, schedulers));
    retrofitPrivateApi = once(PrivateApiFactory.create(gson, signedClient, schedulers));
    Provider<NewsApi> portalNewsApi = once(NewsApiFactory.create(gson, appClient, schedulers));

    // REST clients of ApiModule: the API host, and the web host for news
    ApiModule apiModule = new ApiModule();
    Provider<OkHttpClient> apiClient = once(HttpClientProvider.create(apiModule));
    // apiRetrofit serves the public and private ApiModule interfaces; webRetrofit serves only
    // newsApi.
    Provider<Retrofit> apiRetrofit = once(AltRetrofitProvider.create(apiModule, apiClient));
    Provider<Retrofit> webRetrofit = once(RetrofitProvider.create(apiModule, apiClient));
    Provider<PublicIxmeDorApi> publicApi = once(PublicApiProvider.create(apiModule, apiRetrofit));
    Provider<PrivateIxmeDorApi> privateApi =
        once(PrivateApiProvider.create(apiModule, apiRetrofit));
    newsApi = once(NewsApiProvider.create(apiModule, webRetrofit));

    // WebSocket
    Provider<WebSocketClient> webSocketClient =
        once(DatabaseServiceFactory.create(internetStatus, loggingClient));
    // Each topic is built from timestamps, subscription ids, the hash generator and the settings
    // repository.
    Provider<WebSocketTopicFactory> topics = once(() -> new WebSocketTopicFactory(
        timestamps.get(), subscriptionIds.get(), apiHashGenerator.get(), settingsRepository.get()));
    // One operations instance is shared by the balance service, the binder and both balance APIs.
    Provider<WebSocketOperations> webSocketOperations = once(() -> new WebSocketOperations(
        webSocketClient.get(), internetStatus.get(), topics.get(), gson.get(), schedulers.get()));
    webSocketConnectionManager = once(() -> new WebSocketConnectionManager(
        webSocketClient.get(), appStatus.get(), internetStatus.get(), schedulers.get()));
    balanceWebSocketService = once(() -> new BalanceWebSocketService(
        webSocketOperations.get(), topics.get(), gson.get()));
    Provider<WebSocketBinder> webSocketBinder =
        once(() -> new WebSocketBinder(webSocketOperations.get(), gson.get()));
    // Wraps the same appStatus and is passed to both the balances and the public markets
    // repositories.
    Provider<OnOffSignalProvider> onOffSignal =
        once(() -> new AppStatusSignalProvider(appStatus.get()));

    // Balances and markets
    Provider<PrivateBalancesApi> privateBalancesApi = once(PrivateRepositoryProvider.create(
        topics, webSocketOperations, retrofitPrivateApi, apiResponseParser));
    Provider<PublicBalancesApi> publicBalancesApi = once(PublicRepositoryProvider.create(
        topics, webSocketOperations, retrofitPublicApi, apiResponseParser));
    // balancesRepository pairs the private API with the balance WebSocket service. The public
    // markets repository below pairs the public API with webSocketBinder. Both take the same
    // connection manager, on/off signal and schedulers.
    balancesRepository = once(OffersRepositoryProvider.create(privateBalancesApi,
        balanceWebSocketService, webSocketConnectionManager, onOffSignal, schedulers));
    // Kept local; its only consumer is the session factory.
    Provider<PublicMarketsRepository> publicMarketsRepository = once(TradeRepositoryProvider.create(
        publicBalancesApi, webSocketBinder, webSocketConnectionManager, onOffSignal, schedulers));
    // The in-memory market repository backs marketStore, and through it favoritesRepository; it
    // also feeds the notification DTO mapper.
    marketRepository = once(InMemoryMarketRepository::new);
    Provider<MarketStore> marketStore = once(WalletServiceProvider.create(marketRepository));
    favoritesRepository = once(() -> new MarketCacheRepository(marketStore.get()));
    marketPairFormatter = once(DefaultMarketPairFormatter::new);
    // Built over the pair formatter; besides being public, it feeds the notification DTO mapper.
    pairDataSource = once(() -> new CantorMarketRepository(marketPairFormatter.get()));
    // Uses the public REST API; the currency icon gateway is its only consumer.
    Provider<app.markets.WalletRepository> currencies =
        once(() -> new CurrencyRepository(retrofitPublicApi.get(), schedulers.get()));
    authSessionGateway = once(() -> new CurrencyIconRepository(
        currencies.get(), schedulers.get(), sharedPreferences.get(), gson.get()));

    // Account, notifications and news
    oblaVikRepository = once(
        () -> new OblaVikRepositoryImpl(itemStore.get(), eventStore.get(), schedulers.get()));
    // UserAgreementsRepository over the private REST API; cacheStore wraps it.
    Provider<AccountApi> accountApi =
        once(() -> new UserAgreementsRepository(retrofitPrivateApi.get(), schedulers.get()));
    cacheStore = once(() -> new UserInfoRepository(accountApi.get()));
    // Notification chain: this mapper, built from marketRepository and pairDataSource, feeds a
    // notifications.data.NotificationRepository over the private REST API, which
    // NotificationRepositoryImpl then wraps.
    Provider<app.di.repositories.NotificationMapper> notificationDtoMapper =
        once(ExchangeRepositoryFactory.create(marketRepository, pairDataSource));
    Provider<FavouritesApi> notificationApi = once(() ->
        new notifications.data.NotificationRepository(retrofitPrivateApi.get(), notificationDtoMapper.get()));
    Provider<app.markets.NotificationRepository> notificationRepository =
        once(() -> new NotificationRepositoryImpl(notificationApi.get()));
    Provider<BadgeCounter> badgeCounter = once(NewsBadgeCounter::new);
    notificationCounter = once(() -> new BadgeCountRepository(badgeCounter.get()));
    // News chain: the remote side reads portalNewsApi from the NetworkModule block, the local side
    // reads eventStore, and NewsRepositoryImpl combines them with clock.
    Provider<NewsMapper> newsMapper = once(DefaultNewsMapper::new);
    Provider<MarketListApi> remoteNews = once(
        () -> new NewsRemoteRepository(portalNewsApi.get(), newsMapper.get(), schedulers.get()));
    Provider<HistoryApi> readNews =
        once(() -> new LocalNewsRepository(eventStore.get(), schedulers.get()));
    historyRepository = once(() -> new NewsRepositoryImpl(
        remoteNews.get(), readNews.get(), clock.get(), schedulers.get()));
    // Its first get() creates the notification counter, the notification repository and the whole
    // news chain.
    badgeCount = once(() -> new BadgeCountInteractor(notificationCounter.get(),
        notificationRepository.get(), historyRepository.get(), schedulers.get()));
    remoteConfig = once(() -> new RemoteConfigRepository(gson.get()));
    accountNavigationStore = once(() -> new AccountNavigationStore(keyValueStorage.get()));
    // Handed to TraderApp at injection and observes the shared appStatus.
    activityForegroundTracker = once(() -> new ActivityForegroundTracker(appStatus.get()));

    // The user's session, and what depends on it
    Provider<AppComponent.Builder> sessionComponentBuilder = () -> new SessionComponent.Builder(this);
    // Not wrapped in once itself; userManager below is its only caller and is held once, so this
    // factory's get() runs at most once.
    Provider<UserManager> session = TradingSessionFactory.create(appSettings, sessionComponentBuilder,
        keyFileManager, oblaVikRepository, settingsRepository, webSocketClient, badgeCount,
        balancesRepository, publicMarketsRepository, cacheStore);
    // The first get() takes the session-built manager and attaches the foreground hook before
    // returning it.
    userManager = once(() -> {
      UserManager manager = session.get();
      // Only FOREGROUND statuses pass the filter, so onAppForegrounded runs on every return to the
      // foreground. Because the provider is held once, only one subscription is ever made.
      appStatus.get().observeStatus().filter(status -> status == AppStatusProvider.AppStatus.FOREGROUND)
          .subscribe(status -> manager.onAppForegrounded());
      return manager;
    });
    // Depends on userManager, so the first get() of analytics also creates the user manager and
    // its subscription.
    analytics = once(AnalyticsTrackerFactory.create(firebaseAnalytics, userManager));
    publicApiRepository = once(ApiServiceFactory.create(publicApi, networkMonitor, analytics));
    privateApiRepository =
        once(PrivateApiRepositoryFactory.create(privateApi, networkMonitor, analytics));
    apiKeyStorage = once(OrderTrackerFactory.create(userManager, tickerStream, appSettings,
        keyFileManager, analytics, privateApiRepository, plDataStore));

    // View models of the screens this component injects
    Provider<app.repository2.WalletRepository> notificationService = once(() ->
        new NotificationInteractor(notificationRepository.get(), notificationCounter.get(), schedulers.get()));
    // Not held once: every get() yields a new NotificationPager over the shared notification
    // service.
    Provider<PaginatedList<Transaction, String>> notificationPages =
        () -> new NotificationPager(notificationService.get(), schedulers.get());
    Provider<app.notifications2.NotificationMapper> notificationItems =
        once(app.notifications2.NotificationMapper::new);
    // This local shadows the field; the field is assigned the unmodifiable view, which is why the
    // factory below names this.viewModels.
    Map<Class<? extends ViewModel>, Provider<ViewModel>> viewModels = new LinkedHashMap<>();
    // Each entry builds a new view model on every call, while the dependencies it reads are held
    // once.
    viewModels.put(BannerViewModel.class, () ->
        new BannerViewModel(remoteConfig.get(), apiKeyStorage.get(), accountNavigationStore.get()));
    viewModels.put(KeyEntryViewModel.class,
        () -> new KeyEntryViewModel(apiKeyStorage.get(), analytics.get()));
    viewModels.put(FingerprintViewModel.class, () -> new FingerprintViewModel(apiKeyStorage.get()));
    viewModels.put(AuthSessionViewModel.class,
        () -> new AuthSessionViewModel(apiKeyStorage.get(), userManager.get()));
    viewModels.put(PinViewModel.class, () -> new PinViewModel(apiKeyStorage.get()));
    viewModels.put(EvleRixViewModel.class,
        () -> new EvleRixViewModel(apiKeyStorage.get(), analytics.get()));
    // ServiceFactory.create runs once here; the method reference forwards each later request to
    // that factory's get().
    viewModels.put(NotificationListViewModel.class, ServiceFactory.create(
        notificationPages, notificationService, notificationItems, badgeCount)::get);
    // LinkedHashMap keeps insertion order, and the unmodifiable view stops the session graph or
    // the factory from changing the entries.
    this.viewModels = Collections.unmodifiableMap(viewModels);
    viewModelFactory = once(() -> ViewModelModule.provide(this.viewModels));

    // One injector per app.di2 subcomponent, found by the class it injects
    Map<Class<?>, Provider<AndroidInjector.Factory<?>>> injectors = new LinkedHashMap<>();
    // seedInstance keeps nothing, because the returned subcomponent is a method reference to this
    // component's inject method, which receives the instance itself when inject runs. The same
    // pattern repeats for every entry below.
    injectors.put(AuthKeyActivity.class, () -> new AuthKeyActivitySubcomponent.Builder() {
      @Override public void seedInstance(AuthKeyActivity instance) { }
      @Override public AuthKeyActivitySubcomponent build() { return TraderAppComponent.this::injectAuthKeyActivity; }
    });
    injectors.put(ChangePinActivity.class, () -> new ChangePinActivitySubcomponent.Builder() {
      @Override public void seedInstance(ChangePinActivity instance) { }
      @Override public ChangePinActivitySubcomponent build() { return TraderAppComponent.this::injectChangePinActivity; }
    });
    // Its inject method sets no AndroidInjector and assigns only the public API repository.
    injectors.put(ExternalMarketLaunchBroadcastReceiver.class, () -> new ExternalMarketLaunchReceiverSubcomponent.Builder() {
      @Override public void seedInstance(ExternalMarketLaunchBroadcastReceiver instance) { }
      @Override public ExternalMarketLaunchReceiverSubcomponent build() { return TraderAppComponent.this::injectExternalMarketLaunchReceiver; }
    });
    injectors.put(FingerprintFragment.class, () -> new FingerprintFragmentSubcomponent.Builder() {
      @Override public void seedInstance(FingerprintFragment instance) { }
      @Override public FingerprintFragmentSubcomponent build() { return TraderAppComponent.this::injectFingerprintFragment; }
    });
    injectors.put(LauncherActivity.class, () -> new LauncherActivitySubcomponent.Builder() {
      @Override public void seedInstance(LauncherActivity instance) { }
      @Override public LauncherActivitySubcomponent build() { return TraderAppComponent.this::injectLauncherActivity; }
    });
    injectors.put(LoginActivity.class, () -> new LoginActivitySubcomponent.Builder() {
      @Override public void seedInstance(LoginActivity instance) { }
      @Override public LoginActivitySubcomponent build() { return TraderAppComponent.this::injectLoginActivity; }
    });
    injectors.put(PinFragment.class, () -> new PinFragmentSubcomponent.Builder() {
      @Override public void seedInstance(PinFragment instance) { }
      @Override public PinFragmentSubcomponent build() { return TraderAppComponent.this::injectPinFragment; }
    });
    injectors.put(QrScanActivity.class, () -> new QrScanActivitySubcomponent.Builder() {
      @Override public void seedInstance(QrScanActivity instance) { }
      @Override public QrScanActivitySubcomponent build() { return TraderAppComponent.this::injectQrScanActivity; }
    });
    injectors.put(SplashScreenActivity.class, () -> new SplashScreenActivitySubcomponent.Builder() {
      @Override public void seedInstance(SplashScreenActivity instance) { }
      @Override public SplashScreenActivitySubcomponent build() { return TraderAppComponent.this::injectSplashScreenActivity; }
    });
    injectors.put(TransactionAuthorizationActivity.class, () -> new TransactionAuthorizationActivitySubcomponent.Builder() {
      @Override public void seedInstance(TransactionAuthorizationActivity instance) { }
      @Override public TransactionAuthorizationActivitySubcomponent build() { return TraderAppComponent.this::injectTransactionAuthorizationActivity; }
    });
    injectors.put(TutorialActivity.class, () -> new TutorialActivitySubcomponent.Builder() {
      @Override public void seedInstance(TutorialActivity instance) { }
      @Override public TutorialActivitySubcomponent build() { return TraderAppComponent.this::injectTutorialActivity; }
    });
    injectors.put(WebViewActivity.class, () -> new WebViewActivitySubcomponent.Builder() {
      @Override public void seedInstance(WebViewActivity instance) { }
      @Override public WebViewActivitySubcomponent build() { return TraderAppComponent.this::injectWebViewActivity; }
    });
    // The string-keyed map is empty, so dispatch finds an injector only through the class keys
    // above.
    androidInjector = DispatchingAndroidInjector_Factory.newInstance(injectors, Collections.emptyMap());
  }

  /** Held once: the first get() creates the instance, later ones return it. */
  private static <T> Provider<T> once(Provider<? extends T> create) {
    // create::get adapts a provider of a subtype to Provider<T>.
    Provider<T> provider = create::get;
    // DoubleCheck calls the wrapped provider at most once, under a lock, and caches the result, so
    // each lambda above runs only on its first get().
    return DoubleCheck.provider(provider);
  }

  /** The deserializers Gson registers, each for the type it reads. */
  private static Map<Class<?>, JsonDeserializer<?>> jsonDeserializers(MarketsCache marketsCache,
      JsonParser jsonParser) {
    // One entry per class, so a second put for the same class would replace the first. Only the
    // Market and NotificationContentDTO deserializers take arguments.
    Map<Class<?>, JsonDeserializer<?>> deserializers = new LinkedHashMap<>();
    deserializers.put(ApiResponseStatus.class, ApiResponseStatusDeserializer_Factory.newApiResponseStatusDeserializer());
    deserializers.put(Balance.class, BalanceDeserializer_Factory.newBalanceDeserializer());
    deserializers.put(app.ixmedor.model.ApiErrorCode.class, ErrorCodeDeserializer_Factory.newErrorCodeDeserializer());
    deserializers.put(IxmedorApiResponse.class, IxmedorApiResponseDeserializer_Factory.newIxmedorApiResponseDeserializer());
    deserializers.put(Market.class, MarketDeserializer_Factory.newMarketDeserializer(marketsCache));
    deserializers.put(NotificationContentDTO.class, NotificationContentDTODeserializer_Factory.newNotificationContentDTODeserializer(jsonParser));
    deserializers.put(Offer.class, OfferDeserializer_Factory.newOfferDeserializer());
    deserializers.put(OfferState.class, OfferStateDeserializer_Factory.newOfferStateDeserializer());
    deserializers.put(Orderbook.class, OrderbookDeserializer_Factory.newOrderbookDeserializer());
    deserializers.put(OrderbookState.class, OrderbookStateDeserializer_Factory.newOrderbookStateDeserializer());
    deserializers.put(MarketStats.class, StatsDeserializer_Factory.newStatsDeserializer());
    deserializers.put(StopOffer.class, StopOfferDeserializer_Factory.newStopOfferDeserializer());
    deserializers.put(app.ixmedor.model.Ticker.class, TickerDeserializer_Factory.newTickerDeserializer());
    deserializers.put(app.trading.model.Transaction.class, TransactionDeserializer_Factory.newTransactionDeserializer());
    deserializers.put(app.websocket.model.Message.class, WebSocketMessageDeserializer_Factory.newWebSocketMessageDeserializer());
    return deserializers;
  }

  /**
   * Each get() here creates its instance if this is the first request. Injecting the app therefore
   * starts the foreground tracker, the user manager with its foreground subscription, the
   * connection manager, the currency icon gateway, the favorites repository and the pair
   * formatter. Each TraderAppInjector call receives the type named by its argument, whatever the
   * method is called.
   */
  @Override
  public void inject(TraderApp traderApp) {
    // Set first, so the application can dispatch injection for the classes keyed in the injector
    // map.
    DaggerApplication_MembersInjector.injectAndroidInjector(traderApp, androidInjector);
    TraderAppInjector.injectObserver(traderApp, activityForegroundTracker.get());
    TraderAppInjector.injectSessionManager(traderApp, userManager.get());
    TraderAppInjector.injectStartup(traderApp, webSocketConnectionManager.get());
    TraderAppInjector.injectPushNotifier(traderApp, authSessionGateway.get());
    TraderAppInjector.injectAnalytics(traderApp, favoritesRepository.get());
    TraderAppInjector.injectCrashReporter(traderApp, marketPairFormatter.get());
  }

  /**
   * This fragment has no key in the injector map, so this method is its only injection path, and
   * it sets only the view model factory.
   */
  @Override
  public void inject(NotificationListFragment notificationListFragment) {
    notificationListFragment.viewModelFactory = viewModelFactory.get();
  }

  /**
   * Each private method below receives the instance from the method reference built in the
   * constructor.
   */
  private void injectAuthKeyActivity(AuthKeyActivity activity) {
    DaggerAppCompatActivity_MembersInjector.injectAndroidInjector(activity, androidInjector);
    activity.viewModelFactory = viewModelFactory.get();
  }

  /**
   * Receives the user manager instead of the view model factory.
   */
  private void injectChangePinActivity(ChangePinActivity activity) {
    DaggerAppCompatActivity_MembersInjector.injectAndroidInjector(activity, androidInjector);
    activity.userManager = userManager.get();
  }

  /**
   * Sets no AndroidInjector, only the public API repository.
   */
  private void injectExternalMarketLaunchReceiver(ExternalMarketLaunchBroadcastReceiver receiver) {
    receiver.requestCreator = publicApiRepository.get();
  }

  private void injectFingerprintFragment(FingerprintFragment fragment) {
    DaggerFragment_MembersInjector.injectAndroidInjector(fragment, androidInjector);
    fragment.viewModelFactory = viewModelFactory.get();
  }

  private void injectLauncherActivity(LauncherActivity activity) {
    DaggerAppCompatActivity_MembersInjector.injectAndroidInjector(activity, androidInjector);
    // state receives the user manager and callback receives analytics.
    LauncherActivityInjector.injectState(activity, userManager.get());
    LauncherActivityInjector.injectCallback(activity, analytics.get());
  }

  /**
   * Receives both the view model factory and analytics.
   */
  private void injectLoginActivity(LoginActivity activity) {
    DaggerAppCompatActivity_MembersInjector.injectAndroidInjector(activity, androidInjector);
    activity.viewModelFactory = viewModelFactory.get();
    activity.analyticsReporter = analytics.get();
  }

  private void injectPinFragment(PinFragment fragment) {
    DaggerFragment_MembersInjector.injectAndroidInjector(fragment, androidInjector);
    fragment.viewModelFactory = viewModelFactory.get();
  }

  private void injectQrScanActivity(QrScanActivity activity) {
    DaggerAppCompatActivity_MembersInjector.injectAndroidInjector(activity, androidInjector);
    activity.viewModelFactory = viewModelFactory.get();
  }

  private void injectSplashScreenActivity(SplashScreenActivity activity) {
    DaggerAppCompatActivity_MembersInjector.injectAndroidInjector(activity, androidInjector);
    activity.viewModelFactory = viewModelFactory.get();
  }

  /**
   * presenter receives apiKeyStorage and router receives the user manager.
   */
  private void injectTransactionAuthorizationActivity(TransactionAuthorizationActivity activity) {
    DaggerAppCompatActivity_MembersInjector.injectAndroidInjector(activity, androidInjector);
    TransactionActivityInjector.injectPresenter(activity, apiKeyStorage.get());
    TransactionActivityInjector.injectRouter(activity, userManager.get());
  }

  private void injectTutorialActivity(TutorialActivity activity) {
    DaggerAppCompatActivity_MembersInjector.injectAndroidInjector(activity, androidInjector);
    // Receives only analytics, with no view model factory.
    activity.analyticsReporter = analytics.get();
  }

  private void injectWebViewActivity(WebViewActivity activity) {
    DaggerAppCompatActivity_MembersInjector.injectAndroidInjector(activity, androidInjector);
    // Receives the AppSettings built over shared preferences.
    activity.sharedPreferencesManager = appSettings.get();
  }
}
