/*
 * Application entry point that builds the Dagger component and, once injection has filled its
 * fields, sets up time-zone data, Timber logging, fonts, Hawk storage, Firebase and an Rx error
 * handler. It then starts the web socket manager and copies three injected objects into static
 * holders on CurrencyIcons and RatePrecision. An inner lifecycle callback counts started
 * activities. When that count falls to zero it notifies the session manager, and outside a
 * configuration change it also flags the app as in the background and forgets the current activity
 * class.
 */
package net.ixmedor.bitcoin.application;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import core.api.AuthSessionGateway;

import com.google.firebase.FirebaseApp;

import app.di.AppComponent;

import dagger.android.AndroidInjector;
import dagger.android.DaggerApplication;

import app.di2.TraderAppComponent2;
import app.di2.TraderAppComponent;

import app.market3.MarketPairFormatter;

import io.github.inflationx.calligraphy3.CalligraphyConfig;
import io.github.inflationx.calligraphy3.CalligraphyInterceptor;
import io.github.inflationx.viewpump.ViewPump;

import app.lifecycle.ActivityForegroundTracker;

import app.logging.CrashlyticsTree;

import app.markets.FavoritesRepository;

import net.ixmedor.bitcoin.R;

import app.exchange.presentation.CurrencyIcons;
import app.exchange.presentation.RatePrecision;

import user.UserManager;

import app.websocket.WebSocketConnectionManager;

public class TraderApp extends DaggerApplication {

    ActivityForegroundTracker observer;
    UserManager sessionManager;
    WebSocketConnectionManager startup;

    AuthSessionGateway pushNotifier;
    FavoritesRepository analytics;
    MarketPairFormatter crashReporter;

    private TraderAppComponent2 daggerComponent;

    private boolean inBackground = false;
    /**
     * Class of the most recently resumed activity. It is null before the first resume and again
     * after a real trip to the background.
     */
    private Class currentActivityClass = null;

    @Override
    protected AndroidInjector<? extends DaggerApplication> applicationInjector() {
        // Kept in a field so getDaggerComponent can return it later. DaggerApplication calls this
        // during onCreate, so the getter returns null before then.
        daggerComponent = TraderAppComponent.builder()
                .application(this).build();
        return daggerComponent;
    }

    public TraderAppComponent2 getDaggerComponent() {
        return daggerComponent;
    }

    public AppComponent getSessionState() {
        // Delegates to the injected session manager, so calling it before injection has run throws
        // a NullPointerException.
        return sessionManager.getComponent();
    }

    public AppComponent appComponent() {
        return getSessionState();
    }

    @Override
    public void onCreate() {
        // DaggerApplication performs the injection inside super.onCreate(), so no injected field
        // may be read above this call.
        super.onCreate();

        com.jakewharton.threetenabp.AndroidThreeTen.init(this);
        // Plants the CrashlyticsTree with Timber before the Rx error handler is installed, so
        // undeliverable errors logged by that handler reach the tree.
        initRxErrorHandler();
        configureFonts();

        com.orhanobut.hawk.Hawk
                .init(this)
                .build();

        FirebaseApp.initializeApp(TraderApp.this.getApplicationContext());

        registerActivityLifecycleCallbacks(new ActivityTracker());
        // The injected tracker gets the same lifecycle events as ActivityTracker. It is only
        // non-null here because injection has already run.
        registerActivityLifecycleCallbacks(observer);

        io.reactivex.plugins.RxJavaPlugins.setErrorHandler(throwable -> TraderApp.this.onUndeliverableRxError(throwable));

        startup.start();

        // Hand injected dependencies over to static holders
        CurrencyIcons.currencyIconUrlsProvider = pushNotifier;
        // The static holder is assigned first, so CurrencyIcons already points at the gateway that
        // is fetching the icon URLs.
        pushNotifier.fetchIconUrls();

        // These are static fields, so the values outlive this instance and are only present once
        // onCreate reaches this point.
        RatePrecision.marketRepository = analytics;
        RatePrecision.marketCodeHelper = crashReporter;
    }

    private void configureFonts() {
        ViewPump.init(ViewPump.builder()
                .addInterceptor(new CalligraphyInterceptor(
                        new CalligraphyConfig.Builder()
                                .setDefaultFontPath("fonts/urwdin_regular.ttf")
                                .setFontAttrId(R.attr.fontPath)
                                .build()))
                .build());
    }

    /**
     * Logs the throwable at error level and goes no further. The throws clause fits the Rx
     * Consumer that the lambda passed to setErrorHandler implements.
     */
    private static void onUndeliverableRxError(Throwable throwable) throws Exception {
        timber.log.Timber.e(throwable, "Undeliverable rx exception caught");
    }

    private void initRxErrorHandler() {
        timber.log.Timber.plant(new CrashlyticsTree());
    }

    public boolean isInBackground() {
        return this.inBackground;
    }

    /**
     * ActivityTracker only ever sets the flag to true. In the code shown, this setter is the only
     * way to set it back to false.
     */
    public void setInBackground(boolean inBackground) {
        this.inBackground = inBackground;
    }

    /**
     * Counts started minus stopped activities. The count goes 0 to 1 to 0 across a single screen,
     * and a stop caused by a configuration change does not mark the app as in the background.
     */
    private class ActivityTracker implements Application.ActivityLifecycleCallbacks {

        /**
         * Equals started activities minus stopped ones. When switching screens the new activity
         * starts before the old one stops, so the count stays above zero.
         */
        private int startedActivityCount = 0;

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

        }

        @Override
        public void onActivityStarted(Activity activity) {
            ++startedActivityCount;
        }

        @Override
        public void onActivityResumed(Activity activity) {
            currentActivityClass = activity.getClass();
            timber.log.Timber.d("Activity resumed: %s", currentActivityClass.getCanonicalName());
        }

        @Override
        public void onActivityPaused(Activity activity) {

        }

        @Override
        public void onActivityStopped(Activity activity) {
            // Example: one activity is visible, so the count is 1. Pressing Home stops it and the
            // count drops to 0, which marks the app as backgrounded. Rotating the screen also
            // reaches 0, but isChangingConfigurations is then true, so inBackground and
            // currentActivityClass stay as they were.
            --startedActivityCount;
            if (startedActivityCount == 0) {
                // The session clock is still restarted on a configuration change, as the
                // foreground status that follows it reads the clock.
                sessionManager.onAppBackgrounded();
                if (!activity.isChangingConfigurations()) {
                    inBackground = true;
                    currentActivityClass = null;
                }
            }
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

        }

        @Override
        public void onActivityDestroyed(Activity activity) {

        }
    }
}
