/*
 * Supplies a WebSocketClient to Dagger: get pulls a NetworkMonitor and an OkHttpClient from the
 * two providers stored at construction and hands them to NetworkModule.provideWebSocket. The class
 * keeps no WebSocketClient of its own, so whether calls share an instance depends on that module
 * method.
 */
package app.di3;

import network.NetworkMonitor;

import okhttp3.OkHttpClient;

import app.websocket.WebSocketClient;

public final class DatabaseServiceFactory implements dagger.internal.Factory<WebSocketClient> {
  private final javax.inject.Provider<NetworkMonitor> dbProvider;

  private final javax.inject.Provider<OkHttpClient> retrofitProvider;

  public DatabaseServiceFactory(javax.inject.Provider<NetworkMonitor> dbProvider,
      javax.inject.Provider<OkHttpClient> retrofitProvider) {
    this.dbProvider = dbProvider;
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public WebSocketClient get() {
    return provideService(dbProvider.get(), retrofitProvider.get());
  }

  public static DatabaseServiceFactory create(javax.inject.Provider<NetworkMonitor> dbProvider,
      javax.inject.Provider<OkHttpClient> retrofitProvider) {
    return new DatabaseServiceFactory(dbProvider, retrofitProvider);
  }

  public static WebSocketClient provideService(NetworkMonitor db, OkHttpClient retrofit) {
    // checkNotNull turns a null from the module into a NullPointerException with this message
    // instead of letting null reach the injection site.
    return dagger.internal.Preconditions.checkNotNull(NetworkModule.provideWebSocket(db, retrofit), "Cannot return null from a non-@Nullable @Provides method");
  }
}
