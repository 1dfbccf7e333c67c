package app.di3;

import network.NetworkMonitor;

import tl.a0_2;

import app.websocket.WebSocketClient;

/**
 * Builds the WebSocketClient from a network monitor and a client. The field names do not match
 * their types.
 */
public final class DatabaseServiceFactory implements e9.c_2<WebSocketClient> {
  private final la.a_2<NetworkMonitor> dbProvider;

  private final la.a_2<a0_2> retrofitProvider;

  public DatabaseServiceFactory(la.a_2<NetworkMonitor> dbProvider,
      la.a_2<a0_2> retrofitProvider) {
    this.dbProvider = dbProvider;
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public WebSocketClient get() {
    // Both providers are resolved on each call, so each get() may build a new client.
    return provideService(dbProvider.get(), retrofitProvider.get());
  }

  public static DatabaseServiceFactory create(la.a_2<NetworkMonitor> dbProvider,
      la.a_2<a0_2> retrofitProvider) {
    return new DatabaseServiceFactory(dbProvider, retrofitProvider);
  }

  public static WebSocketClient provideService(NetworkMonitor db, a0_2 retrofit) {
    // If the module returns null, the call throws here instead of injecting null.
    return e9.g_2.c(NetworkModule.provideWebSocket(db, retrofit), "Cannot return null from a non-@Nullable @Provides method");
  }
}
