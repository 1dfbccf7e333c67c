/*
 * Owns one mutable SessionState and the AppComponent lazily built from it, and replaces both
 * together whenever a session ends. Key changes travel one way: publishKeys sets the credentials
 * on the SessionState. Its login listener, registered in newSessionState, then runs
 * onLoginChanged, which copies the keys into the signing repository and starts or stops balance
 * updates. endSession is the single reset path behind demo entry, demo exit and logout;
 * forgetStoredKeys separately forgets the on-device key file and PIN. The demo flag is kept apart
 * from the credentials and is cleared by every publishKeys call, including the null one that
 * endSession makes.
 */
package user;

import androidx.annotation.Nullable;

import app.balance3.BalancesRepository;
import app.balance3.PublicMarketsRepository;
import app.di.AppComponent;
import app.di.AppModule;
import app.ixmedor.model.IxmedorApiKeys;
import app.markets.CacheStore;
import app.repository2.NotificationRepository;
import app.repository2.SettingsRepository;
import app.settings2.AppSettings;
import app.storage.ApiKeys;
import app.storage.KeyFileManager;
import app.storage.SessionState;
import app.websocket.WebSocketClient;

import io.reactivex.Completable;
import io.reactivex.schedulers.Schedulers;

import kotlin.Unit;

import logging.Logger;

import oblavik.OblaVikRepository;

import org.joda.time.DateTime;

/**
 * The user's session: the API keys it runs on (or demo mode, which runs on none), the session's
 * settings in a SessionState, and the session's object graph (app.di.AppComponent), built from
 * that SessionState when first asked for. Ending a session gives a new SessionState and a new
 * graph, so nothing of the old session is handed out afterwards.
 *
 * The keys are stored on the device encrypted behind the PIN (the identify file, see
 * KeyFileManager); the easy login method in AppSettings says how they are unlocked: 0 none,
 * 12 PIN, 13 fingerprint.
 */
public class UserManager {

    /**
     * The file unlockWithLegacyPin reads the PIN-encrypted keys from.
     */
    private static final String PIN_KEYS_FILE = "data1.dat";

    private static final int LOGIN_METHOD_PIN = 12;

    private final AppSettings preferenceStore;
    /**
     * Reused for every session; each build gets a new AppModule over that session's state.
     */
    private final AppComponent.Builder config;
    private final KeyFileManager keyFileManager;
    private final OblaVikRepository favoritesRepository;
    /**
     * Receives the signing keys, or the empty set, from onLoginChanged.
     */
    private final SettingsRepository apiKeysRepository;
    private final WebSocketClient socketClient;
    private final NotificationRepository notificationRepository;
    private final BalancesRepository balancesRepository;
    /**
     * Emptied at every session end.
     */
    private final CacheStore userInfoCache;

    private SessionState sessionState;
    /**
     * Null until getComponent first runs in a session, and set back to null by endSession.
     */
    @Nullable
    private AppComponent component;
    private boolean demoMode = false;

    /**
     * Public market tickers (PublicMarketsRepository) do not belong to a session, so ending one
     * leaves them running.
     */
    public UserManager(AppSettings preferenceStore, AppComponent.Builder config,
                       KeyFileManager keyFileManager, OblaVikRepository favoritesRepository,
                       SettingsRepository apiKeysRepository, WebSocketClient socketClient,
                       NotificationRepository notificationRepository,
                       BalancesRepository balancesRepository,
                       PublicMarketsRepository publicMarketsRepository,
                       CacheStore userInfoCache) {
        this.preferenceStore = preferenceStore;
        this.config = config;
        this.keyFileManager = keyFileManager;
        this.favoritesRepository = favoritesRepository;
        this.apiKeysRepository = apiKeysRepository;
        this.socketClient = socketClient;
        this.notificationRepository = notificationRepository;
        this.balancesRepository = balancesRepository;
        this.userInfoCache = userInfoCache;
        // Built after every field is assigned, because newSessionState reads preferenceStore and
        // its listener uses the repositories.
        this.sessionState = newSessionState();
    }

    /**
     * The current session's graph; built on the first call of each session.
     */
    public AppComponent getComponent() {
        // The graph stays bound to the SessionState that was current at its first build;
        // endSession clears it so the next call builds one over the new state.
        if (component == null) {
            component = config.setModule(new AppModule(sessionState)).build();
        }
        return component;
    }

    /**
     * Reads the stored settings into the session again. A demo session keeps its own: a guest's
     * settings are held only in the session.
     */
    public void refreshState() {
        if (!demoMode) {
            loadSettings(sessionState);
        }
    }

    /**
     * Starts a demo session: logged in without keys, as a guest.
     */
    public void enableDemoMode() {
        endSession();
        // Has to follow endSession, whose publishKeys(null) clears the flag; in the other order
        // the demo would never start.
        demoMode = true;
    }

    /**
     * Ends the demo session; the favourites picked during the demo are dropped with it.
     */
    public void clearDemoSession() {
        // Outside demo mode nothing happens. Inside it, the favourites clear starts at once on the
        // io scheduler, and any failure is only logged.
        if (demoMode) {
            endSession();
            clearFavorites();
        }
    }

    /**
     * The session runs on the given keys; null leaves it without keys, logged out. Signed REST and
     * WebSocket requests read the keys from the settings repository.
     */
    public void publishKeys(@Nullable ApiKeys apiKeys) {
        // Any publish, null included, ends demo mode.
        demoMode = false;
        sessionState.setCredentials(apiKeys);
    }

    /**
     * Every change of the session's keys, a timeout's too, reaches the signing keys and the
     * balances kept up to date for the account.
     */
    private void onLoginChanged(@Nullable ApiKeys apiKeys) {
        if (apiKeys != null) {
            // The keys are copied field by field into the repository's own key type.
            apiKeysRepository.saveSettings(new IxmedorApiKeys(apiKeys.getPublicKey(), apiKeys.getPrivateKey()));
            balancesRepository.subscribeToBalances();
        } else {
            // A logged-out session still stores a key set, the empty one, rather than leaving the
            // old keys in place.
            apiKeysRepository.saveSettings(IxmedorApiKeys.Companion.getEmpty());
            balancesRepository.stopObserving();
        }
    }

    /**
     * Stores the keys encrypted with the PIN and makes the PIN the way to unlock them.
     */
    public void storeEncryptedKeys(String encryptedKeys) {
        // File first, then preferences, so the PIN login method is recorded only after the key
        // file has been saved. Failed attempts restart from zero for the new PIN.
        keyFileManager.saveKey(encryptedKeys, PIN_KEYS_FILE);
        preferenceStore.resetFailedPinAttempts();
        preferenceStore.setPinSet(true);
        preferenceStore.setEasyLoginMethod(LOGIN_METHOD_PIN);
    }

    /**
     * Starts the session timeout: the time the app went to the background is the last activity.
     */
    public void onAppBackgrounded() {
        sessionState.updateLastActivity(DateTime.now());
    }

    /**
     * The relaunch check, run when the app comes back to the foreground (AppStatusProvider's
     * FOREGROUND): a session on keys past its timeout is ended here (SessionState.checkSessionExpired),
     * so the PIN is asked again. Only the time in the background counts: the clock is set when the
     * app goes there (onAppBackgrounded) and cleared by a new login.
     */
    public void onAppForegrounded() {
        sessionState.checkSessionExpired();
    }

    public boolean isLoggedIn() {
        // A demo session counts as logged in even though it has no credentials.
        return demoMode || sessionState.getCredentials() != null;
    }

    /**
     * Keys are stored on this device behind a PIN or fingerprint.
     */
    public boolean isRegistered() {
        return preferenceStore.hasEasyLoginMethod();
    }

    /**
     * Not logged in, but the stored keys can be unlocked: the PIN screen, not the launcher.
     */
    public boolean isLoginRequired() {
        // With stored keys and no session this is true; in demo mode or with keys loaded it is
        // false.
        return !isLoggedIn() && isRegistered();
    }

    /**
     * True in the demo session. The screens that ask it under this name treat the demo so: the
     * main screen's demo header and demo transaction screen (MainActivity), the settings a demo
     * does not offer (InterfaceSettingsFragment).
     */
    public boolean isVerified() {
        return demoMode;
    }

    /**
     * The demo session: nothing of an account to show or store.
     */
    public boolean isGuest() {
        return demoMode;
    }

    public boolean isGuestSession() {
        return isGuest();
    }

    /**
     * A guest has no account to deposit to or withdraw from.
     */
    public boolean isDepositBlocked() {
        return isGuest();
    }

    /**
     * Events of a demo session are not sent, apart from the demo's own (FirebaseAnalyticsEvents
     * sends those always).
     */
    public boolean isAnalyticsEnabled() {
        return !demoMode;
    }

    /**
     * A guest has no notification settings on the server, so there is nothing to migrate.
     */
    public boolean isNotificationsV2Ready() {
        return isGuest();
    }

    /**
     * Ends the session and forgets the keys and PIN stored on this device, at once. The returned
     * Completable completes once the favourites are cleared too; that has started already.
     */
    public Completable logout() {
        // Stored keys and PIN are forgotten before endSession, so the new SessionState loads its
        // settings after the PIN reset.
        forgetStoredKeys();
        endSession();
        return clearFavorites();
    }

    /**
     * As logout: after too many wrong PINs nothing of the account stays on the device.
     */
    public Completable clearSession() {
        return logout();
    }

    /**
     * Forgets the keys and PIN stored on this device, on subscription. The running session keeps
     * its keys until it ends, so calls chained after this one still reach the server.
     */
    public Completable unregisterDevice() {
        // fromAction defers the work until subscription and repeats it on every subscription.
        return Completable.fromAction(this::forgetStoredKeys);
    }

    private void forgetStoredKeys() {
        keyFileManager.clearAllData();
        keyFileManager.clearSessionData();
        preferenceStore.resetPin();
    }

    /**
     * Drops the session's keys, data and graph, and starts a new session with the stored settings.
     * The socket is closed so that the session's subscriptions end with it; its manager opens a
     * new one.
     */
    private void endSession() {
        // Keys are cleared first, so the login listener stops balance updates and empties the
        // signing keys on the old state before it is replaced; this also ends demo mode.
        publishKeys(null);
        notificationRepository.clearNotifications();
        userInfoCache.clear();
        socketClient.close(false);
        // The new state reads the stored settings fresh; with the graph nulled, getComponent
        // builds the next graph over it.
        sessionState = newSessionState();
        component = null;
    }

    private Completable clearFavorites() {
        // The clear runs on the io scheduler. cache() lets the eager subscription below and any
        // caller's subscription share one run, and replays its result, an error included, to late
        // subscribers.
        Completable cleared = favoritesRepository.clearAll()
                .subscribeOn(Schedulers.io())
                .cache();
        // Subscribed here so the clear happens even if the caller never subscribes; this handler
        // only logs the error.
        cleared.subscribe(() -> { }, error -> Logger.error(error, "Error while clearing favorites"));
        return cleared;
    }

    private SessionState newSessionState() {
        SessionState state = new SessionState();
        loadSettings(state);
        // Set on every new state, so each session's key changes reach onLoginChanged.
        state.setOnLoginChanged(apiKeys -> {
            onLoginChanged(apiKeys);
            // A Kotlin function type called from Java has to return Unit.INSTANCE.
            return Unit.INSTANCE;
        });
        return state;
    }

    /**
     * The session's settings as PreferencesRepositoryImpl stores them.
     */
    private void loadSettings(SessionState state) {
        // Each new SessionState starts from these stored values, and refreshState reloads them
        // into the current one outside demo mode.
        state.setTimeoutLevel(preferenceStore.getRequirePinOnRelaunch());
        state.setRefreshLevel(preferenceStore.getScreenAfterUnlock());
        state.setStayLoggedIn(preferenceStore.isRequirePinForTransaction());
        state.setCounters(preferenceStore.getStockExchangeUiSettings());
        state.setDefaultCurrencyName(preferenceStore.getDefaultCurrencyName());
    }
}
