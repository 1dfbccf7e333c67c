/*
 * Turns the injected Retrofit into the private API interface through ApiModule.privateApi. The
 * Retrofit provider is consulted on every get call, and each call invokes the module method again.
 */
package app.api;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import net.ixmedor.bitcoin.api.PrivateIxmeDorApi;

import retrofit2.Retrofit;

public final class PrivateApiProvider implements Factory<PrivateIxmeDorApi> {
  private final ApiModule module;

  private final Provider<Retrofit> retrofitProvider;

  public PrivateApiProvider(ApiModule module, Provider<Retrofit> retrofitProvider) {
    this.module = module;
    this.retrofitProvider = retrofitProvider;
  }

  public static PrivateApiProvider create(ApiModule module, Provider<Retrofit> retrofitProvider) {
    return new PrivateApiProvider(module, retrofitProvider);
  }

  /**
   * Static, so it can be used without a factory instance. If privateApi returns null, checkNotNull
   * throws NullPointerException with the message below.
   */
  public static PrivateIxmeDorApi providePrivateApi(ApiModule instance, Retrofit retrofit) {
    return Preconditions.checkNotNull(instance.privateApi(retrofit), "Cannot return null from a non-@Nullable @Provides method");
  }

  @Override
  public PrivateIxmeDorApi get() {
    return providePrivateApi(module, retrofitProvider.get());
  }
}
