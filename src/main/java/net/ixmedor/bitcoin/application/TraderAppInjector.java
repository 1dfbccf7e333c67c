/*
 * Static setters that each write one injected dependency into a package-private TraderApp field,
 * which is why they sit in the same package. TraderApp.onCreate reads every field except
 * sessionManager right after super.onCreate(), so those five must be set by then. sessionManager
 * is read later by getSessionState and the activity tracker.
 */
package net.ixmedor.bitcoin.application;

import core.api.AuthSessionGateway;

import app.market3.MarketPairFormatter;

import app.lifecycle.ActivityForegroundTracker;

import app.markets.FavoritesRepository;

import user.UserManager;

import app.websocket.WebSocketConnectionManager;

public final class TraderAppInjector {

    public static void injectObserver(TraderApp traderApp, ActivityForegroundTracker observer) {
        traderApp.observer = observer;
    }

    public static void injectPushNotifier(TraderApp traderApp, AuthSessionGateway pushNotifier) {
        traderApp.pushNotifier = pushNotifier;
    }

    public static void injectCrashReporter(TraderApp traderApp, MarketPairFormatter crashReporter) {
        traderApp.crashReporter = crashReporter;
    }

    public static void injectAnalytics(TraderApp traderApp, FavoritesRepository analytics) {
        traderApp.analytics = analytics;
    }

    public static void injectSessionManager(TraderApp traderApp, UserManager sessionManager) {
        traderApp.sessionManager = sessionManager;
    }

    public static void injectStartup(TraderApp traderApp, WebSocketConnectionManager startup) {
        traderApp.startup = startup;
    }
}
