/*
 * Supplies PublicApiRepository for injection. Its three providers yield the PublicIxmeDorApi
 * client, a NetworkMonitor and an AnalyticsEvents tracker. get() resolves them and passes them
 * through provideApiService to AppModule.createApiService, which constructs a new repository from
 * the same three arguments in the same order.
 */
package app.di2;

import analytics.AnalyticsEvents;
import app.api.repository.PublicApiRepository;
import app.settings2.NetworkMonitor;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;
import net.ixmedor.bitcoin.api.PublicIxmeDorApi;

public final class ApiServiceFactory implements Factory<PublicApiRepository> {
  private final Provider<PublicIxmeDorApi> apiProvider;

  private final Provider<NetworkMonitor> networkMonitorProvider;

  /**
   * Holds the AnalyticsEvents dependency; the name says tracker, but the type is what gets
   * injected.
   */
  private final Provider<AnalyticsEvents> trackerProvider;

  public ApiServiceFactory(Provider<PublicIxmeDorApi> apiProvider,
      Provider<NetworkMonitor> networkMonitorProvider,
      Provider<AnalyticsEvents> trackerProvider) {
    this.apiProvider = apiProvider;
    this.networkMonitorProvider = networkMonitorProvider;
    this.trackerProvider = trackerProvider;
  }

  public static ApiServiceFactory create(Provider<PublicIxmeDorApi> apiProvider,
      Provider<NetworkMonitor> networkMonitorProvider,
      Provider<AnalyticsEvents> trackerProvider) {
    return new ApiServiceFactory(apiProvider, networkMonitorProvider, trackerProvider);
  }

  public static PublicApiRepository provideApiService(PublicIxmeDorApi api,
      NetworkMonitor networkMonitor, AnalyticsEvents analyticsEvents) {
    // Throws NullPointerException with this message if AppModule ever returns null, so callers
    // never receive null.
    return Preconditions.checkNotNull(AppModule.createApiService(api, networkMonitor, analyticsEvents), "Cannot return null from a non-@Nullable @Provides method");
  }

  @Override
  public PublicApiRepository get() {
    return provideApiService(apiProvider.get(), networkMonitorProvider.get(), trackerProvider.get());
  }
}
