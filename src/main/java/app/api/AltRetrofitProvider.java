/*
 * Supplies a Retrofit built by ApiModule.createApiRetrofit from an OkHttpClient, which is taken
 * from the injected provider on each get call.
 */
package app.api;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import retrofit2.Retrofit;

import okhttp3.OkHttpClient;

public final class AltRetrofitProvider implements Factory<Retrofit> {
  private final ApiModule module;

  private final Provider<OkHttpClient> clientProvider;

  public AltRetrofitProvider(ApiModule module, Provider<OkHttpClient> clientProvider) {
    this.module = module;
    this.clientProvider = clientProvider;
  }

  public static AltRetrofitProvider create(ApiModule module,
      Provider<OkHttpClient> clientProvider) {
    return new AltRetrofitProvider(module, clientProvider);
  }

  /**
   * A null from createApiRetrofit is not returned. It throws NullPointerException with the given
   * message.
   */
  public static Retrofit provideRetrofit(ApiModule instance, OkHttpClient client) {
    return Preconditions.checkNotNull(instance.createApiRetrofit(client), "Cannot return null from a non-@Nullable @Provides method");
  }

  @Override
  public Retrofit get() {
    // clientProvider.get() runs on every call, before the module method receives the client.
    return provideRetrofit(module, clientProvider.get());
  }
}
