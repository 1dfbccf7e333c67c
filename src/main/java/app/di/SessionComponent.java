/*
 * Wires one session's object graph by hand: the constructor turns each binding into a javax.inject
 * Provider, chaining providers so an object is built from the providers of what it needs, and most
 * are wrapped by once so the first get() fixes the instance for the session. Construction only
 * assembles providers; the objects appear when an inject method or getter calls get(). The
 * session's view-model providers are merged over the app graph's into one map, and the single
 * factory built from that map is handed to every activity, fragment, view and service through the
 * inject methods.
 */
package app.di;

import alert.form.AddOrEditAlertFragment;
import alert.form.AlertFormViewModel;
import analytics.AnalyticsEvents;
import androidx.lifecycle.ViewModel;
import app.account.UserInfoViewModel;
import app.alert.form.AlertFormController;
import app.alert.form.AlertFormControllerImpl;
import app.alert.mapper.AlertMapper;
import app.alert.mapper.DualProviderFactory;
import app.alerts.Alert;
import app.alerts.ui.AlertListFragment;
import app.alerts.ui.AlertListViewModel;
import app.alerts.ui.ViewModelFactoryInjector;
import app.alerts.ui.ViewModelProviderFactory;
import app.api2.ApiRepository;
import app.auth.TwoFactorAuthRepository;
import app.balance2.BalanceDetailsViewModel;
import app.balance2.BalancePreviewPresenterProvider;
import app.balances.BalanceRepository;
import app.cantor.exchange.CantorExchangeState;
import app.cantor.viewmodel2.CantorCurrencySelectionFactory;
import app.common.DefaultObserver;
import app.deposit.DepositOrWithdrawalFragment;
import app.deposit.DepositWithdrawalViewModel;
import app.deposit.viewmodel.CantorStatusViewModel;
import app.deposit.viewmodel.DepositViewModelFactory;
import app.depositwithdraw.DepositWithdrawRepositoryImpl;
import app.di2.TraderAppComponent;
import app.display.OffersViewModel;
import app.evnelor.CardListFragment;
import app.evnelor.viewmodel.OperationMethodsFragment;
import app.exchange.api.AlertApi;
import app.exchange.api.ConversionApi;
import app.exchange.api.OfferApi;
import app.exchange.api.TickerRemoteDataSource;
import app.exchange.api.TradeApi;
import app.favorites.FavoriteDaoFactory;
import app.favorites.Navigator;
import app.fiat.balance.FiatBalanceViewModel;
import app.injection.DependencyFactory;
import app.injection.FactoryInjector;
import app.interactor.AlertInteractor;
import app.interactor.BalanceInteractor;
import app.interactor.CantorInteractor;
import app.interactor.GoogleAuthService;
import app.interactor.MarketService;
import app.interactor.NewsInteractor;
import app.interactor.OperationService;
import app.interactor.UserInfoInteractor;
import app.interactor.ZndSignInService;
import app.ixvovel.WebSocketModuleCache;
import app.markets.PaymentRepository;
import app.markets.TransactionRepository;
import app.markets2.MarketListViewModel;
import app.markets2.MarketsFragment;
import app.navigation.CantorViewModelFactory;
import app.network.PublicRepositoryFactory;
import app.news.LibrariesFragment;
import app.news.NewsViewModelFactory;
import app.notification.NotificationSettingsApi;
import app.notification.NotificationsDataSource;
import app.notification.NotificationsMigrator;
import app.notification.PushNotificationHandler;
import app.notification.TopicSettingsStore;
import app.notifications.language.LanguageTagProvider;
import app.offers.ReportsInteractorProvider;
import app.offers.sorting.OfferEntrySorter;
import app.operation.OperationViewModel;
import app.operation.PaymentCardDepositOrWithdrawalFragment;
import app.pagination.PaginatedList;
import app.payment.DepositWithdrawalMapper;
import app.payment.DepositWithdrawalMapperImpl;
import app.preferences.PreferencesRepository;
import app.preferences.PreferencesRepositoryImpl;
import app.provider.CurrentLanguageProvider;
import app.provider.ServiceFactoryProvider;
import app.repository.DepositWithdrawalRepository;
import app.repository.GoogleAuthenticatorRepository;
import app.repository.TickerRepositoryImpl;
import app.repository2.CantorRepository;
import app.repository2.CantorTransactionRepository;
import app.repository2.ConfigRepository;
import app.repository2.CurrencyConversionRepository;
import app.repository2.OrderRepository;
import app.repository2.SecurityRepository;
import app.result.ResultChannel;
import app.result.ResultChannelImpl;
import app.service.TickerMapper;
import app.settings2.NetworkMonitor;
import app.signals.AlertMarketCurrencyPickedNotifier;
import app.signals.Signal;
import app.signals.SubjectSignal;
import app.storage.SessionState;
import app.trade.TradeRepository;
import app.trading.TradingOffersController;
import app.viewmodel.ViewModelFactory;
import app.viewmodel.ViewModelModule;
import auth.GoogleAuthViewModel;
import auth.enable.EnableGoogleAuthenticatorViewModel;
import auth.enable.GoogleAuthenticatorNavigator;
import auth.enable.GoogleAuthenticatorNavigatorImpl;
import cantor.CantorRepositoryImpl;
import cantor3.CantorDataSourceMapper;
import cantor3.CantorMapperImpl;
import app.clipboard.ClipboardTextReader;
import input.TextReader;
import currency.CurrencyItemMapper;
import currentrate.CurrentRateProvider;
import currentrate.CurrentRateProviderImpl;
import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;
import deposit.CryptoDepositFragment;
import deposit.CryptoDepositViewModel;
import java.util.LinkedHashMap;
import java.util.Map;
import javax.inject.Provider;
import json.GsonProvider;
import main.MainViewModel;
import maintenance.MaintenanceDataSource;
import markets.MarketSyncManager;
import myoffers.MyOffersViewModel;
import net.ixmedor.bitcoin.account.settings.znd.ZndActivity;
import net.ixmedor.bitcoin.balance.fiatdepositorwithdrawal.EvneLorOrWithdrawalActivity;
import net.ixmedor.bitcoin.balance.fiatdepositorwithdrawal.enablegoogleauthenticator.EnableGoogleAuthenticatorActivity;
import net.ixmedor.bitcoin.balance.preview.BalancePreviewActivity;
import net.ixmedor.bitcoin.cantor.CantorActivity;
import net.ixmedor.bitcoin.cantor.activation.CantorActivationFragment;
import net.ixmedor.bitcoin.cantor.exchange.CantorExchangeFragment;
import net.ixmedor.bitcoin.cantor.requirements.CantorEnableGoogleAuthenticatorFragment;
import net.ixmedor.bitcoin.cantor.requirements.CantorVerifiedUserFragment;
import net.ixmedor.bitcoin.cantor.result.CantorExchangeResultFragment;
import net.ixmedor.bitcoin.cantor.selection.CantorCurrencySelectionFragment;
import net.ixmedor.bitcoin.dataSources.notification.FCMNotificationsService;
import net.ixmedor.bitcoin.entergacode.EnterGaCodeActivity;
import net.ixmedor.bitcoin.main.BaseTraderActivity;
import net.ixmedor.bitcoin.main.MainActivity;
import net.ixmedor.bitcoin.stockExchange.balance.BalanceViewModel_Factory;
import net.ixmedor.bitcoin.stockExchange.balance.SelectBalanceActivity;
import net.ixmedor.bitcoin.stockExchange.balance.SelectBalanceActivityInjector;
import chart.ChartViewModel;
import exchange.LastTransactionsViewModel;
import net.ixmedor.bitcoin.stockExchange.chart.ChartActivity;
import net.ixmedor.bitcoin.stockExchange.orderbook.StockExchangeOrderbookView;
import net.ixmedor.bitcoin.stockExchange.orderbook.StockExchangeOrderbookViewInjector;
import net.ixmedor.bitcoin.stockExchange.orderbook.StockExchangeOrderbookViewModel;
import net.ixmedor.bitcoin.stockExchange.orderbook.StockExchangeOrderbookViewModel_Factory;
import net.ixmedor.bitcoin.stockExchange.transaction.StockExchangeTransactionFragment;
import net.ixmedor.bitcoin.stockExchange.transaction.StockExchangeTransactionFragmentInjector;
import net.ixmedor.bitcoin.stockExchange.transaction.viewModel.StockExchangeTransactionMainViewModel;
import net.ixmedor.bitcoin.stockExchange.transactions.StockExchangeLastsView;
import net.ixmedor.bitcoin.stockExchange.transactions.StockExchangeLastsViewInjector;
import news2.NewsTarget;
import notifications.settings.NotificationSettingsFragment;
import notifications.settings.NotificationTopicsViewModel;
import offers.sorting.OfferSortingUseCase;
import offers.stop.StopOffersViewModel;
import paging.AlertPager;
import ralrenex.RalreNexFragment;
import ralrenex.RalreNexViewModel;
import theme.ThemeSettingsFragment;
import theme.ThemeViewModel;
import trading.IxmedorApiDataSource;
import transactions.TransactionHistoryPresenter;
import user.UserManager;
import znd.ZndViewModel;

/**
 * The graph of one logged-in session, written in place of the generated AppComponent: its
 * bindings come from the session's AppModule (through the first commit's factories in this
 * package) and from the app graph, TraderAppComponent. What it makes is held once per session;
 * view models and pagers are made anew on each request.
 */
public final class SessionComponent implements AppComponent {

  /**
   * UserManager gets a new builder from the app graph for each session and gives it the
   * session's module.
   */
  public static final class Builder implements AppComponent.Builder {
    /**
     * App-wide providers come from here; the session-specific parts come from the module set
     * below.
     */
    private final TraderAppComponent appGraph;
    private AppModule module;

    public Builder(TraderAppComponent appGraph) {
      this.appGraph = appGraph;
    }

    /**
     * A null module is rejected at once with NullPointerException, not later at build().
     */
    @Override
    public AppComponent.Builder setModule(AppModule module) {
      this.module = Preconditions.checkNotNull(module);
      return this;
    }

    /**
     * Throws IllegalStateException if setModule was never called, so a session graph never exists
     * without its module.
     */
    @Override
    public AppComponent build() {
      Preconditions.checkBuilderRequirement(module, AppModule.class);
      return new SessionComponent(module, appGraph);
    }
  }

  /**
   * Only the providers that the getters and inject methods read are kept as fields; the rest stay
   * as locals captured by the constructor's lambdas.
   */
  private final Provider<SessionState> sessionState;
  private final Provider<TradingOffersController> tradingOffersController;
  private final Provider<UserManager> userManager;
  private final Provider<AnalyticsEvents> analytics;
  private final Provider<NetworkMonitor> networkMonitor;
  private final Provider<PreferencesRepositoryImpl> settingsRepository;
  private final Provider<NotificationsDataSource> notificationsDataSource;
  private final Provider<TopicSettingsStore> topicSettingsStore;
  private final Provider<NotificationSettingsApi> notificationSettingsApi;
  /**
   * One factory for the session: every inject method hands out this same instance.
   */
  private final Provider<ViewModelFactory> viewModelFactory;

  private SessionComponent(AppModule module, TraderAppComponent appGraph) {
    // Taken from the app graph as they are, not wrapped in once here, so whether they return one
    // instance is the app graph's choice.
    userManager = appGraph.userManager;
    analytics = appGraph.analytics;
    networkMonitor = appGraph.networkMonitor;
    // Declared first because many later providers and view models capture it. Java needs each
    // captured local to be assigned before the lambda that reads it, so the order of these
    // declarations follows the dependencies, and reordering breaks compilation.
    Provider<app.repository2.CurrencyRepository> marketService =
        once(() -> new MarketService(appGraph.favoritesRepository.get()));

    // The session's AppModule
    sessionState = once(ContextFactory.create(module));
    // Built by the module from marketService; the trading data source, several repositories and
    // view models all receive this one instance.
    Provider<MarketSyncManager> marketSyncManager =
        once(() -> module.provideCache(marketService.get()));
    // The session's data source over the app's public and private API repositories and news API;
    // most repositories below are built from this provider.
    Provider<IxmedorApiDataSource> tradingApi = once(NewsRepositoryFactory.create(module,
        appGraph.publicApiRepository, appGraph.privateApiRepository, appGraph.newsApi, marketSyncManager, sessionState));
    Provider<app.trading.TickerRepository> tickers = once(ApiClientFactory.create(module, tradingApi));
    Provider<WebSocketModuleCache> webSocketModules =
        once(ProfileFactory.create(module, tickers, appGraph.networkMonitor));
    // A field because getServiceBundle returns it; the offers, balances, trades, markets and
    // preferences repositories all receive this provider, so they share one controller.
    tradingOffersController =
        once(ServiceBundleFactory.create(module, webSocketModules, marketSyncManager, sessionState));
    // Most trading view models below take this instance as their first argument.
    Provider<MaintenanceDataSource> maintenance =
        once(AccountFactory.create(module, appGraph.publicApiRepository, webSocketModules));
    Provider<ApiRepository> offers =
        once(AlertServiceFactory.create(module, sessionState, tradingApi, tradingOffersController));
    Provider<BalanceRepository> balances = once(TradeServiceFactory.create(module, tradingApi,
        tradingOffersController, sessionState, marketSyncManager, appGraph.oblaVikRepository));
    Provider<TradeRepository> trades =
        once(WalletServiceFactory.create(module, tradingApi, tradingOffersController, sessionState));
    Provider<app.repository3.MarketRepository> markets = once(OrderServiceFactory.create(module,
        tradingApi, tradingOffersController, sessionState, marketSyncManager, appGraph.oblaVikRepository,
        appGraph.appSettings, tickers));
    // once keeps the first result for the session, whatever the provider from getInstance does on
    // later calls.
    Provider<CurrentLanguageProvider> language = once(ServiceFactoryProvider.getInstance());
    // A field because the notifications service is injected with it; MainViewModel,
    // NotificationTopicsViewModel and settings2.SettingsViewModel get this same instance.
    notificationsDataSource =
        once(AccountStoreFactory.create(module, appGraph.keyValueStorage, tradingApi, language));
    Provider<LanguageTagProvider> languageTags =
        once(NewsSourceFactory.create(module, language, notificationsDataSource));
    // Depends on languageTags, which itself reads notificationsDataSource, so both must be
    // assigned before this line.
    notificationSettingsApi = once(SessionFactory.create(
        module, notificationsDataSource, tradingApi, language, languageTags));
    // Also backs settingsRepository below, whose cast runs on every get and throws
    // ClassCastException if the module ever returns another implementation; since this provider is
    // once, each cast sees the same object.
    Provider<PreferencesRepository> preferences = once(ChartServiceFactory.create(module,
        sessionState, appGraph.appSettings, appGraph.analytics, appGraph.userManager, tradingOffersController));
    // The module makes a PreferencesRepositoryImpl; the activities' fields name that class.
    settingsRepository = () -> (PreferencesRepositoryImpl) preferences.get();

    // Notifications
    topicSettingsStore =
        once(() -> new PushNotificationHandler(appGraph.context.get(), appGraph.remoteConfig.get()));
    // The lambda reads the notificationSettingsApi field, a blank final, so that field must
    // already be assigned above or the constructor does not compile. Only MainViewModel uses the
    // migrator.
    Provider<NotificationsMigrator> notificationsMigrator = once(() -> new NotificationsMigrator(
        appGraph.keyValueStorage.get(), notificationSettingsApi.get(), notificationsDataSource.get(),
        appGraph.userManager.get()));

    // Alerts and rates
    Provider<alerts.AlertMapper> alertListItems = once(alerts.AlertMapper::new);
    // Built from the app graph's market repository and pair data source; it feeds only alertApi.
    Provider<AlertMapper> alertMapper =
        once(DualProviderFactory.create(appGraph.marketRepository, appGraph.pairDataSource));
    // Start of the alert chain: API, then repository, then alertService, which the alert view
    // models and the pager read.
    Provider<AlertApi> alertApi = once(
        () -> new app.alert.AlertRepository(appGraph.retrofitPrivateApi.get(), alertMapper.get()));
    Provider<app.repository.AlertRepository> alertRepository =
        once(() -> new app.repository.AlertRepository(alertApi.get(), appGraph.schedulers.get()));
    Provider<app.repository2.AlertRepository> alertService =
        once(() -> new AlertInteractor(alertRepository.get(), appGraph.schedulers.get()));
    // Not wrapped in once: each get builds a new AlertPager over the shared alertService, so every
    // list view model gets its own pager.
    Provider<PaginatedList<Alert, Integer>> alertPages =
        () -> new AlertPager(alertService.get(), appGraph.schedulers.get());
    // The alert form and alert list view models share this one instance.
    Provider<Signal> alertAddedOrEdited = once(SubjectSignal::new);
    // Shared by AlertFormViewModel and RalreNexViewModel, so both hold the same notifier.
    Provider<AlertMarketCurrencyPickedNotifier> alertMarketCurrencyPicked =
        once(app.signals.EventRelay::new);
    Provider<AlertFormController> alertForm = once(() -> new AlertFormControllerImpl(
        marketService.get(), appGraph.settingsRepository.get(), appGraph.marketPairFormatter.get()));
    // Ticker chain: mapper, remote source, then repository; its end, currentRate, is read only by
    // AlertFormViewModel.
    Provider<TickerMapper> tickerMapper = once(app.service.ServiceFactory.getInstance());
    Provider<TickerRemoteDataSource> tickerSource =
        once(PublicRepositoryFactory.create(appGraph.retrofitPublicApi, tickerMapper, appGraph.schedulers));
    Provider<app.markets.TickerRepository> tickerService =
        once(() -> new TickerRepositoryImpl(tickerSource.get()));
    Provider<CurrentRateProvider> currentRate = once(() -> new CurrentRateProviderImpl(
        marketService.get(), tickerService.get(), appGraph.marketPairFormatter.get()));
    Provider<CurrencyItemMapper> currencyItems = once(CurrencyItemMapper::new);

    // User info, exchange office, deposits and withdrawals
    Provider<SecurityRepository> userInfo =
        once(() -> new UserInfoInteractor(appGraph.cacheStore.get(), appGraph.schedulers.get()));
    // One instance for the session, passed to CantorInteractor, all four cantor view models and
    // CantorStatusViewModel, so the cantor screens and the repository hold the same object.
    Provider<CantorExchangeState> cantorFlow = once(GsonProvider::createAdapterFactory);
    Provider<CantorDataSourceMapper> cantorMapper = once(CantorMapperImpl::new);
    // Combines private and public APIs with the app's balance websocket service; only the cantor
    // interactor reads it.
    Provider<OfferApi> cantorApi = once(() -> new CantorRepositoryImpl(cantorMapper.get(),
        appGraph.retrofitPrivateApi.get(), appGraph.retrofitPublicApi.get(), appGraph.balanceWebSocketService.get(),
        appGraph.schedulers.get()));
    // Wraps the app graph's balances repository; balanceService and the cantor interactor read
    // this one instance.
    Provider<app.markets.CurrencyRepository> balanceProvider =
        once(() -> new app.repository.BalanceRepository(appGraph.balancesRepository.get()));
    Provider<CantorRepository> cantor = once(() -> new CantorInteractor(cantorApi.get(),
        balanceProvider.get(), appGraph.cacheStore.get(), cantorFlow.get(), appGraph.schedulers.get()));
    Provider<app.repository2.MarketRepository> balanceService =
        once(() -> new BalanceInteractor(balanceProvider.get(), appGraph.schedulers.get()));
    // BalanceDetailsViewModel and FiatBalanceViewModel share this one channel.
    Provider<ResultChannel> transactionFinished = once(ResultChannelImpl::new);
    // One navigator for the session, given to the deposit, operation and fiat balance view models
    // and to both EvneLor view models.
    Provider<Navigator> evneLorNavigator = once(FavoriteDaoFactory.getInstance());
    Provider<GoogleAuthenticatorNavigator> googleAuthenticatorNavigator =
        once(GoogleAuthenticatorNavigatorImpl::new);
    Provider<DepositWithdrawalMapper> depositMapper = once(DepositWithdrawalMapperImpl::new);
    // Deposit chain: mapper and API, then repository, then depositService, which the deposit,
    // operation and EvneLor view models read.
    Provider<TradeApi> depositApi = once(() -> new DepositWithdrawRepositoryImpl(
        depositMapper.get(), appGraph.retrofitPrivateApi.get(), appGraph.schedulers.get(), appGraph.gson.get()));
    Provider<TransactionRepository> depositRepository =
        once(() -> new DepositWithdrawalRepository(depositApi.get()));
    Provider<CantorTransactionRepository> depositService =
        once(() -> new OperationService(depositRepository.get(), appGraph.schedulers.get()));
    // Chain ending in googleAuthenticatorService, which only GoogleAuthViewModel reads.
    Provider<ConversionApi> twoFactorApi =
        once(() -> new TwoFactorAuthRepository(appGraph.retrofitPrivateApi.get(), appGraph.schedulers.get()));
    Provider<PaymentRepository> googleAuthenticatorRepository =
        once(() -> new GoogleAuthenticatorRepository(twoFactorApi.get()));
    Provider<CurrencyConversionRepository> googleAuthenticatorService = once(
        () -> new GoogleAuthService(googleAuthenticatorRepository.get(), appGraph.schedulers.get()));
    // Reads the clipboard through the app context; only GoogleAuthViewModel uses it.
    Provider<TextReader> clipboard =
        once(() -> new ClipboardTextReader(appGraph.context.get()));
    Provider<ConfigRepository> zndService =
        once(() -> new ZndSignInService(appGraph.retrofitPrivateApi.get(), appGraph.schedulers.get()));
    Provider<OrderRepository> newsService = once(() -> new NewsInteractor(
        appGraph.historyRepository.get(), appGraph.schedulers.get(), appGraph.notificationCounter.get()));

    // Offer sorting
    Provider<app.exchange.presentation.OfferSorter> offerSorter =
        once(app.exchange.presentation.OfferSorter::new);
    // All three sorters wrap the same offerSorter instance.
    Provider<app.offers.OfferSorter> myOffersSorter = once(ReportsInteractorProvider.create(offerSorter));
    Provider<OfferEntrySorter> offerEntrySorter = once(() -> new OfferEntrySorter(offerSorter.get()));
    Provider<OfferSortingUseCase> stopOffersSorter =
        once(() -> new OfferSortingUseCase(offerSorter.get()));

    // The session's view models, with the app's
    Map<Class<? extends ViewModel>, Provider<ViewModel>> viewModels = new LinkedHashMap<>(appGraph.viewModels);
    // The copy leaves the app graph's map untouched; a put with a class key already present
    // replaces the app's provider, so session entries win. Each entry builds a new view model per
    // request, while its arguments come from the once providers above.
    viewModels.put(AlertFormViewModel.class, () -> new AlertFormViewModel(alertService.get(),
        alertAddedOrEdited.get(), alertMarketCurrencyPicked.get(), alertForm.get(), currentRate.get(),
        appGraph.marketPairFormatter.get()));
    // The receiver of ::get is evaluated here, so the factory object is built once at construction
    // and only its get runs on each request; the same holds for every create(...)::get entry
    // below.
    viewModels.put(AlertListViewModel.class, ViewModelProviderFactory.create(
        alertService, alertListItems, alertAddedOrEdited, alertPages)::get);
    viewModels.put(BalanceDetailsViewModel.class, BalancePreviewPresenterProvider.create(
        maintenance, balances, appGraph.userManager, cantor, transactionFinished)::get);
    // The two BalanceViewModel classes live in different packages, so they are separate keys and
    // both stay available.
    viewModels.put(balance.BalanceViewModel.class,
        () -> new balance.BalanceViewModel(maintenance.get(), balances.get(), markets.get()));
    viewModels.put(net.ixmedor.bitcoin.stockExchange.balance.BalanceViewModel.class,
        BalanceViewModel_Factory.create(maintenance, balances, markets)::get);
    viewModels.put(app.cantor.CantorViewModel.class, () -> new app.cantor.CantorViewModel(
        cantorFlow.get(), cantor.get(), balanceService.get(), appGraph.schedulers.get()));
    viewModels.put(app.cantor.viewmodel.CantorViewModel.class,
        () -> new app.cantor.viewmodel.CantorViewModel(cantorFlow.get()));
    viewModels.put(app.cantor.viewmodel2.CantorViewModel.class,
        CantorCurrencySelectionFactory.create(cantorFlow, appGraph.schedulers)::get);
    viewModels.put(app.navigation.CantorViewModel.class,
        CantorViewModelFactory.create(cantorFlow, cantor, googleAuthenticatorNavigator)::get);
    viewModels.put(CantorStatusViewModel.class, DepositViewModelFactory.create(cantorFlow)::get);
    viewModels.put(ChartViewModel.class, () -> new ChartViewModel(maintenance.get(), trades.get()));
    viewModels.put(CryptoDepositViewModel.class, () -> new CryptoDepositViewModel(
        preferences.get(), marketSyncManager.get(), balances.get()));
    // A constructor reference: each request makes a new DefaultObserver with no arguments.
    viewModels.put(DefaultObserver.class, DefaultObserver::new);
    viewModels.put(DepositWithdrawalViewModel.class, () -> new DepositWithdrawalViewModel(
        depositService.get(), balanceService.get(), evneLorNavigator.get()));
    viewModels.put(EnableGoogleAuthenticatorViewModel.class, () ->
        new EnableGoogleAuthenticatorViewModel(googleAuthenticatorNavigator.get(), userInfo.get()));
    viewModels.put(app.evnelor.EvneLorViewModel.class, () -> new app.evnelor.EvneLorViewModel(
        evneLorNavigator.get(), depositService.get(), userInfo.get()));
    viewModels.put(app.evnelor.viewmodel.EvneLorViewModel.class, () ->
        new app.evnelor.viewmodel.EvneLorViewModel(evneLorNavigator.get(), depositService.get(), userInfo.get()));
    viewModels.put(FiatBalanceViewModel.class, () -> new FiatBalanceViewModel(
        balanceService.get(), evneLorNavigator.get(), transactionFinished.get()));
    viewModels.put(GoogleAuthViewModel.class,
        () -> new GoogleAuthViewModel(clipboard.get(), googleAuthenticatorService.get()));
    viewModels.put(LastTransactionsViewModel.class, () -> new LastTransactionsViewModel(maintenance.get(), trades.get()));
    // Receives the same notifications data source, settings API and topic store that
    // injectNotificationsService gives the messaging service.
    viewModels.put(MainViewModel.class, () -> new MainViewModel(preferences.get(),
        appGraph.userManager.get(), appGraph.accountNavigationStore.get(), notificationsDataSource.get(),
        notificationSettingsApi.get(), notificationsMigrator.get(), topicSettingsStore.get(),
        appGraph.badgeCount.get(), appGraph.authSessionGateway.get(), userInfo.get()));
    viewModels.put(MarketListViewModel.class, () -> new MarketListViewModel(
        maintenance.get(), appGraph.userManager.get(), markets.get(), cantor.get()));
    viewModels.put(MyOffersViewModel.class, () -> new MyOffersViewModel(
        maintenance.get(), trades.get(), offers.get(), offerEntrySorter.get()));
    // getInstance() runs once, here; its get runs on each request.
    viewModels.put(app.news.NewsViewModel.class, NewsViewModelFactory.getInstance()::get);
    viewModels.put(news2.NewsViewModel.class,
        () -> new news2.NewsViewModel(appGraph.remoteConfig.get(), newsService.get()));
    viewModels.put(NotificationTopicsViewModel.class, () ->
        new NotificationTopicsViewModel(notificationSettingsApi.get(), notificationsDataSource.get()));
    viewModels.put(OffersViewModel.class, () -> new OffersViewModel(maintenance.get(),
        offers.get(), markets.get(), marketSyncManager.get(), myOffersSorter.get()));
    viewModels.put(OperationViewModel.class, () -> new OperationViewModel(
        depositService.get(), balanceService.get(), evneLorNavigator.get()));
    viewModels.put(RalreNexViewModel.class, () -> new RalreNexViewModel(
        marketService.get(), currencyItems.get(), alertMarketCurrencyPicked.get()));
    viewModels.put(app.settings.SettingsViewModel.class,
        () -> new app.settings.SettingsViewModel(preferences.get()));
    viewModels.put(app.settings.ui.SettingsViewModel.class, () -> new app.settings.ui.SettingsViewModel(
        preferences.get(), appGraph.apiKeyStorage.get(), appGraph.analytics.get()));
    viewModels.put(app.settings3.SettingsViewModel.class,
        app.settings3.ViewModelFactory.create(preferences)::get);
    viewModels.put(app.injection.SettingsViewModel.class, DependencyFactory.create(preferences)::get);
    viewModels.put(settings2.SettingsViewModel.class, () -> new settings2.SettingsViewModel(
        appGraph.userManager.get(), notificationsDataSource.get(), notificationSettingsApi.get()));
    viewModels.put(StockExchangeOrderbookViewModel.class,
        StockExchangeOrderbookViewModel_Factory.create(maintenance, trades)::get);
    // Its first request also creates any of its nine arguments not made yet, reaching through
    // tradingApi and the websocket modules.
    viewModels.put(StockExchangeTransactionMainViewModel.class, () ->
        new StockExchangeTransactionMainViewModel(maintenance.get(), trades.get(), balances.get(),
            offers.get(), appGraph.analytics.get(), appGraph.userManager.get(), preferences.get(),
            marketService.get(), userInfo.get()));
    viewModels.put(StopOffersViewModel.class, () -> new StopOffersViewModel(
        maintenance.get(), offers.get(), marketSyncManager.get(), stopOffersSorter.get()));
    viewModels.put(ThemeViewModel.class, () -> new ThemeViewModel(preferences.get()));
    viewModels.put(TransactionHistoryPresenter.class,
        () -> new TransactionHistoryPresenter(maintenance.get(), offers.get(), markets.get()));
    viewModels.put(UserInfoViewModel.class, () -> new UserInfoViewModel(userInfo.get()));
    viewModels.put(ZndViewModel.class, () -> new ZndViewModel(zndService.get()));
    // The lambda captures the map after every put above, so the factory sees all entries whenever
    // it is first requested.
    viewModelFactory = once(() -> ViewModelModule.provide(viewModels));
  }

  /** Held once for the session: the first get() creates the instance, later ones return it. */
  private static <T> Provider<T> once(Provider<? extends T> create) {
    // The method reference only adapts Provider<? extends T> to the Provider<T> that
    // DoubleCheck.provider takes; DoubleCheck then locks, so concurrent first calls still make one
    // instance.
    Provider<T> provider = create::get;
    return DoubleCheck.provider(provider);
  }

  /**
   * The first call creates the session state through the module's factory.
   */
  @Override
  public SessionState getContext() {
    return sessionState.get();
  }

  /**
   * The same controller instance the repositories above were built with.
   */
  @Override
  public TradingOffersController getServiceBundle() {
    return tradingOffersController.get();
  }

  /** The fields of ui.base.BaseActivity, which the session's newer activities extend. */
  private void injectBaseActivity(ui.base.BaseActivity<?> activity) {
    // Every activity gets the same factory, settings repository and user manager for the session.
    activity.viewModelFactory = viewModelFactory.get();
    activity.settingsRepository = settingsRepository.get();
    activity.userManager = userManager.get();
  }

  /** The field of ui.base.BaseFragment, which the session's newer fragments extend. */
  private void injectUiBaseFragment(ui.base.BaseFragment<?> fragment) {
    fragment.viewModelFactory = viewModelFactory.get();
  }

  /**
   * Set through a static helper rather than a field; the fragment still gets the session's single
   * factory.
   */
  @Override
  public void inject(app.injection.SettingsFragment adTarget) {
    FactoryInjector.injectViewModelFactory(adTarget, viewModelFactory.get());
  }

  @Override
  public void inject(NotificationSettingsFragment fragment) {
    fragment.viewModelFactory = viewModelFactory.get();
  }

  /**
   * Fragments extending ui.base.BaseFragment all go through injectUiBaseFragment, so a new shared
   * field needs adding only in that one method.
   */
  @Override
  public void inject(PaymentCardDepositOrWithdrawalFragment fragment) {
    injectUiBaseFragment(fragment);
  }

  @Override
  public void inject(CantorActivationFragment fragment) {
    injectUiBaseFragment(fragment);
  }

  /**
   * Activities extending ui.base.BaseActivity all go through injectBaseActivity, so a new shared
   * field needs adding only there.
   */
  @Override
  public void injectCantorActivity(CantorActivity activity) {
    injectBaseActivity(activity);
  }

  @Override
  public void inject(CantorCurrencySelectionFragment fragment) {
    injectUiBaseFragment(fragment);
  }

  @Override
  public void inject(CantorEnableGoogleAuthenticatorFragment fragment) {
    injectUiBaseFragment(fragment);
  }

  @Override
  public void inject(CantorExchangeFragment fragment) {
    injectUiBaseFragment(fragment);
  }

  @Override
  public void inject(CantorExchangeResultFragment fragment) {
    injectUiBaseFragment(fragment);
  }

  @Override
  public void inject(CantorVerifiedUserFragment fragment) {
    injectUiBaseFragment(fragment);
  }

  @Override
  public void inject(AddOrEditAlertFragment fragment) {
    fragment.viewModelFactory = viewModelFactory.get();
  }

  @Override
  public void inject(app.settings.SettingsFragment fragment) {
    fragment.viewModelFactory = viewModelFactory.get();
  }

  /**
   * Base trader fields first, then the screen's own factory; MainActivity, SelectBalanceActivity
   * and BalancePreviewActivity follow the same pattern.
   */
  @Override
  public void inject(ChartActivity activity) {
    injectBaseTraderActivity(activity);
    activity.viewModelFactory = viewModelFactory.get();
  }

  @Override
  public void inject(app.settings.ui.SettingsFragment fragment) {
    fragment.viewModelFactory = viewModelFactory.get();
  }

  @Override
  public void inject(DepositOrWithdrawalFragment fragment) {
    injectUiBaseFragment(fragment);
  }

  @Override
  public void inject(ThemeSettingsFragment fragment) {
    fragment.viewModelFactory = viewModelFactory.get();
  }

  @Override
  public void injectEnableGoogleAuthenticatorActivity(EnableGoogleAuthenticatorActivity activity) {
    injectBaseActivity(activity);
  }

  @Override
  public void injectEnterGaCode(EnterGaCodeActivity activity) {
    injectBaseActivity(activity);
  }

  /**
   * Every field comes from a once provider, so injecting again later gives the same objects; the
   * system notifications field gets the PushNotificationHandler built from the app context and
   * remote config.
   */
  @Override
  public void injectNotificationsService(FCMNotificationsService service) {
    service.userManager = userManager.get();
    service.notificationsDataSource = notificationsDataSource.get();
    service.systemNotificationsService = topicSettingsStore.get();
    service.notificationTopicsService = notificationSettingsApi.get();
  }

  @Override
  public void register(EvneLorOrWithdrawalActivity activity) {
    injectBaseActivity(activity);
  }

  @Override
  public void inject(AlertListFragment fragment) {
    ViewModelFactoryInjector.setViewModelFactory(fragment, viewModelFactory.get());
  }

  /**
   * Unlike most fragments it also gets the analytics reporter.
   */
  @Override
  public void register(CryptoDepositFragment fragment) {
    fragment.viewModelFactory = viewModelFactory.get();
    fragment.analyticsReporter = analytics.get();
  }

  @Override
  public void injectMainActivity(MainActivity activity) {
    injectBaseTraderActivity(activity);
    activity.viewModelFactory = viewModelFactory.get();
  }

  /**
   * Sets only the base class's fields, so the screens that call it must then set their own
   * viewModelFactory.
   */
  @Override
  public void injectBaseTraderActivity(BaseTraderActivity activity) {
    activity.networkUtils = networkMonitor.get();
    activity.settingsRepository = settingsRepository.get();
    activity.userManager = userManager.get();
    activity.analyticsReporter = analytics.get();
  }

  @Override
  public void inject(RalreNexFragment fragment) {
    fragment.viewModelFactory = viewModelFactory.get();
  }

  @Override
  public void inject(CardListFragment fragment) {
    injectUiBaseFragment(fragment);
  }

  /**
   * Also used by injectStockExchangeTransactionFragment before its own step.
   */
  @Override
  public void injectBaseFragment(main.BaseFragment fragment) {
    fragment.viewModelFactory = viewModelFactory.get();
  }

  @Override
  public void injectNewsTarget(NewsTarget newsTarget) {
    newsTarget.viewModelFactory = viewModelFactory.get();
  }

  @Override
  public void inject(SelectBalanceActivity activity) {
    injectBaseTraderActivity(activity);
    SelectBalanceActivityInjector.injectViewModelFactory(activity, viewModelFactory.get());
  }

  @Override
  public void injectMarketsFragment(MarketsFragment fragment) {
    fragment.viewModelFactory = viewModelFactory.get();
  }

  @Override
  public void inject(StockExchangeLastsView view) {
    StockExchangeLastsViewInjector.injectViewModelFactory(view, viewModelFactory.get());
  }

  @Override
  public void inject(StockExchangeOrderbookView view) {
    StockExchangeOrderbookViewInjector.injectViewModelFactory(view, viewModelFactory.get());
  }

  /**
   * Goes through injectBaseFragment, so the fragment must be a main.BaseFragment; analytics.get()
   * is then passed to injectPresenter.
   */
  @Override
  public void injectStockExchangeTransactionFragment(StockExchangeTransactionFragment fragment) {
    injectBaseFragment(fragment);
    StockExchangeTransactionFragmentInjector.injectPresenter(fragment, analytics.get());
  }

  /**
   * The factory goes in through ViewModelBinder.setStore rather than a field.
   */
  @Override
  public void inject(app.settings3.SettingsFragment fragment) {
    app.settings3.ViewModelBinder.setStore(fragment, viewModelFactory.get());
  }

  /**
   * This fragment gets only the analytics reporter, with no view-model factory.
   */
  @Override
  public void inject(app.settings4.SettingsFragment fragment) {
    fragment.analyticsReporter = analytics.get();
  }

  @Override
  public void inject(LibrariesFragment fragment) {
    fragment.viewModelFactory = viewModelFactory.get();
  }

  @Override
  public void inject(OperationMethodsFragment fragment) {
    injectUiBaseFragment(fragment);
  }

  @Override
  public void inject(settings2.SettingsFragment fragment) {
    fragment.viewModelFactory = viewModelFactory.get();
    fragment.analyticsReporter = analytics.get();
  }

  @Override
  public void inject(ZndActivity activity) {
    injectBaseActivity(activity);
  }

  /**
   * Same pattern as the chart and main screens: base trader fields, then the screen's factory.
   */
  @Override
  public void inject(BalancePreviewActivity activity) {
    injectBaseTraderActivity(activity);
    activity.viewModelFactory = viewModelFactory.get();
  }
}
