/*
 * Supplies FirebaseAnalytics for injection. get() takes a Context from its provider and asks
 * AppModule, which calls FirebaseAnalytics.getInstance. Repeated calls therefore yield the same
 * shared instance rather than new ones.
 */
package app.di2;

import android.content.Context;
import com.google.firebase.analytics.FirebaseAnalytics;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class FirebaseAnalyticsFactory implements Factory<FirebaseAnalytics> {
  private final Provider<Context> provider;

  public FirebaseAnalyticsFactory(Provider<Context> provider) {
    this.provider = provider;
  }

  public static FirebaseAnalyticsFactory create(Provider<Context> provider) {
    return new FirebaseAnalyticsFactory(provider);
  }

  public static FirebaseAnalytics provideFirebaseAnalytics(Context context) {
    // The null check turns a missing instance into an immediate NullPointerException carrying this
    // message.
    return Preconditions.checkNotNull(AppModule.provideFirebaseAnalytics(context), "Cannot return null from a non-@Nullable @Provides method");
  }

  @Override
  public FirebaseAnalytics get() {
    return provideFirebaseAnalytics(provider.get());
  }
}
