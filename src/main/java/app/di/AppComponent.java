/*
 * Declares the entry points of the object graph built from AppModule. Two getters expose the
 * SessionState and the TradingOffersController, and the void methods fill the injected members of
 * activities, fragments, views and a notification service that the platform constructs itself, so
 * none of them can take dependencies through a constructor. The nested Builder takes the AppModule
 * and produces the component, so setModule comes before build, and the inject calls can only
 * happen once a built component exists.
 */
package app.di;

import app.alerts.ui.AlertListFragment;

import app.storage.SessionState;

import app.trading.TradingOffersController;

import app.markets2.MarketsFragment;

import app.deposit.DepositOrWithdrawalFragment;

import app.evnelor.CardListFragment;

import app.evnelor.viewmodel.OperationMethodsFragment;

import app.news.LibrariesFragment;

import app.operation.PaymentCardDepositOrWithdrawalFragment;

import alert.form.AddOrEditAlertFragment;

import deposit.CryptoDepositFragment;

import main.BaseFragment;

import news2.NewsTarget;

import notifications.settings.NotificationSettingsFragment;

import ralrenex.RalreNexFragment;

import theme.ThemeSettingsFragment;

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
import net.ixmedor.bitcoin.stockExchange.balance.SelectBalanceActivity;
import net.ixmedor.bitcoin.stockExchange.chart.ChartActivity;
import net.ixmedor.bitcoin.stockExchange.orderbook.StockExchangeOrderbookView;
import net.ixmedor.bitcoin.stockExchange.transaction.StockExchangeTransactionFragment;
import net.ixmedor.bitcoin.stockExchange.transactions.StockExchangeLastsView;

public interface AppComponent {
	/**
	 * Returns the SessionState that the AppModule was constructed with, the same object the
	 * module's getContext hands back.
	 */
	SessionState getContext();

	/**
	 * Several overloads take a type named SettingsFragment from different packages, so the fully
	 * qualified parameter type decides which members are filled. A void method with one argument
	 * acts as members injection whatever it is called, which is why the register and injectX
	 * methods below work the same way as inject.
	 */
	void inject(app.injection.SettingsFragment adTarget);

	void inject(NotificationSettingsFragment notificationSettingsFragment);

	void inject(PaymentCardDepositOrWithdrawalFragment paymentCardDepositOrWithdrawalFragment);

	void inject(CantorActivationFragment cantorActivationFragment);

	void injectCantorActivity(CantorActivity cantorActivity);

	void inject(CantorCurrencySelectionFragment cantorCurrencySelectionFragment);

	void inject(CantorEnableGoogleAuthenticatorFragment cantorEnableGoogleAuthenticatorFragment);

	void inject(CantorExchangeFragment cantorExchangeFragment);

	void inject(CantorExchangeResultFragment cantorExchangeResultFragment);

	void inject(CantorVerifiedUserFragment cantorVerifiedUserFragment);

	void inject(AddOrEditAlertFragment addOrEditAlertFragment);

	void inject(app.settings.SettingsFragment settingsFragment);

	void inject(ChartActivity chartActivity);

	/**
	 * This overload takes the settings.ui fragment, so a call picks the overload from the static
	 * type of its argument.
	 */
	void inject(app.settings.ui.SettingsFragment settingsFragment);

	void inject(DepositOrWithdrawalFragment depositOrWithdrawalFragment);

	void inject(ThemeSettingsFragment themeSettingsFragment);

	void injectEnableGoogleAuthenticatorActivity(EnableGoogleAuthenticatorActivity enableGoogleAuthenticatorActivity);

	void injectEnterGaCode(EnterGaCodeActivity enterGaCodeActivity);

	void injectNotificationsService(FCMNotificationsService fCMNotificationsService);

	/**
	 * Works like inject: it fills the activity's injected members from the graph.
	 */
	void register(EvneLorOrWithdrawalActivity evneLorOrWithdrawalActivity);

	void inject(AlertListFragment alertListFragment);

	void register(CryptoDepositFragment cryptoDepositFragment);

	void injectMainActivity(MainActivity mainActivity);

	/**
	 * Members injection uses the declared parameter type, so passing a subclass here fills only
	 * the fields declared on BaseTraderActivity and its supertypes, not those added by the
	 * subclass.
	 */
	void injectBaseTraderActivity(BaseTraderActivity baseTraderActivity);

	void inject(RalreNexFragment ralreNexFragment);

	void inject(CardListFragment cardListFragment);

	/**
	 * As with the activity variant, a subclass passed here gets only BaseFragment's own injected
	 * members filled.
	 */
	void injectBaseFragment(BaseFragment baseFragment);

	void injectNewsTarget(NewsTarget newsTarget);

	void inject(SelectBalanceActivity selectBalanceActivity);

	void injectMarketsFragment(MarketsFragment marketsFragment);

	void inject(StockExchangeLastsView stockExchangeLastsView);

	void inject(StockExchangeOrderbookView stockExchangeOrderbookView);

	void injectStockExchangeTransactionFragment(StockExchangeTransactionFragment stockExchangeTransactionFragment);

	void inject(app.settings3.SettingsFragment settingsFragment);

	void inject(app.settings4.SettingsFragment settingsFragment);

	void inject(LibrariesFragment librariesFragment);

	void inject(OperationMethodsFragment operationMethodsFragment);

	void inject(settings2.SettingsFragment settingsFragment);

	void inject(ZndActivity zndActivity);

	void inject(BalancePreviewActivity balancePreviewActivity);

	/**
	 * Exposes the graph's TradingOffersController, the object that several repositories in
	 * AppModule also receive.
	 */
	TradingOffersController getServiceBundle();

	/**
	 * AppModule has only a constructor that needs a SessionState, so the builder cannot make a
	 * default one; the caller supplies it through setModule.
	 */
	interface Builder {
		AppComponent.Builder setModule(AppModule module);

		/**
		 * Call this only after setModule; the returned component is the object whose inject
		 * methods the screens use.
		 */
		AppComponent build();
	}
}
