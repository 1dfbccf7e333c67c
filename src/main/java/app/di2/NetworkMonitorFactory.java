/*
 * Supplies NetworkMonitor for injection. Each get() passes the provided Context to
 * AppModule.createNetworkMonitor, which constructs a new monitor every time.
 */
package app.di2;

import android.content.Context;
import app.settings2.NetworkMonitor;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class NetworkMonitorFactory implements Factory<NetworkMonitor> {
  private final Provider<Context> provider;

  public NetworkMonitorFactory(Provider<Context> provider) {
    this.provider = provider;
  }

  public static NetworkMonitorFactory create(Provider<Context> provider) {
    return new NetworkMonitorFactory(provider);
  }

  public static NetworkMonitor provideNetworkMonitor(Context context) {
    // A null from AppModule becomes a NullPointerException with this message, so injected monitors
    // are never null.
    return Preconditions.checkNotNull(AppModule.createNetworkMonitor(context), "Cannot return null from a non-@Nullable @Provides method");
  }

  @Override
  public NetworkMonitor get() {
    return provideNetworkMonitor(provider.get());
  }
}
