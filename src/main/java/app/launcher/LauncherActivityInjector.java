/*
 * Assigns injected dependencies to fields of a LauncherActivity: the analytics reporter through
 * injectCallback and the user manager through injectState, each as an independent static call.
 */
package app.launcher;

import analytics.AnalyticsEvents;

import user.UserManager;

import net.ixmedor.bitcoin.authorization.launcher.LauncherActivity;

public final class LauncherActivityInjector {

    public static void injectCallback(LauncherActivity instance,
                                      AnalyticsEvents callback) {
        instance.analyticsReporter = callback;
    }

    public static void injectState(LauncherActivity instance, UserManager
            injectedState) {
        instance.manager = injectedState;
    }
}
