/*
 * Supplies AnalyticsEvents for injection. get() pulls a FirebaseAnalytics and a UserManager from
 * its two providers and hands them to AppModule.createAnalyticsTracker, which builds a new
 * FirebaseAnalyticsEvents on each call.
 */
package app.di2;

import analytics.AnalyticsEvents;
import com.google.firebase.analytics.FirebaseAnalytics;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;
import user.UserManager;

public final class AnalyticsTrackerFactory implements Factory<AnalyticsEvents> {
  private final Provider<FirebaseAnalytics> analyticsProvider;

  private final Provider<UserManager> sessionProvider;

  public AnalyticsTrackerFactory(Provider<FirebaseAnalytics> analyticsProvider,
      Provider<UserManager> sessionProvider) {
    this.analyticsProvider = analyticsProvider;
    this.sessionProvider = sessionProvider;
  }

  public static AnalyticsTrackerFactory create(Provider<FirebaseAnalytics> analyticsProvider,
      Provider<UserManager> sessionProvider) {
    return new AnalyticsTrackerFactory(analyticsProvider, sessionProvider);
  }

  /**
   * Static path that needs no factory instance. If AppModule returned null, this would throw
   * NullPointerException with the given message instead of returning it.
   */
  public static AnalyticsEvents provideAnalyticsTracker(FirebaseAnalytics analytics,
      UserManager userManager) {
    return Preconditions.checkNotNull(AppModule.createAnalyticsTracker(analytics, userManager), "Cannot return null from a non-@Nullable @Provides method");
  }

  @Override
  public AnalyticsEvents get() {
    // Java evaluates arguments left to right, so the analytics provider is resolved before the
    // session provider.
    return provideAnalyticsTracker(analyticsProvider.get(), sessionProvider.get());
  }
}
