/*
 * Supplies a Retrofit from ApiModule.createWebRetrofit. It matches the other Retrofit factory in
 * this package except that it calls createWebRetrofit rather than createApiRetrofit.
 */
package app.api;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import retrofit2.Retrofit;

import okhttp3.OkHttpClient;

public final class RetrofitProvider implements Factory<Retrofit> {
  private final ApiModule module;

  private final Provider<OkHttpClient> clientProvider;

  public RetrofitProvider(ApiModule module, Provider<OkHttpClient> clientProvider) {
    this.module = module;
    this.clientProvider = clientProvider;
  }

  public static RetrofitProvider create(ApiModule module, Provider<OkHttpClient> clientProvider) {
    return new RetrofitProvider(module, clientProvider);
  }

  /**
   * Passes the client to createWebRetrofit. A null result throws NullPointerException with the
   * message below.
   */
  public static Retrofit provideRetrofit(ApiModule instance, OkHttpClient client) {
    return Preconditions.checkNotNull(instance.createWebRetrofit(client), "Cannot return null from a non-@Nullable @Provides method");
  }

  @Override
  public Retrofit get() {
    return provideRetrofit(module, clientProvider.get());
  }
}
