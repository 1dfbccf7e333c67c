/*
 * Turns the injected Retrofit into the public API interface through ApiModule.publicApi. The
 * Retrofit provider is consulted on every get call, and each call invokes the module method again.
 */
package app.api;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import net.ixmedor.bitcoin.api.PublicIxmeDorApi;

import retrofit2.Retrofit;

public final class PublicApiProvider implements Factory<PublicIxmeDorApi> {
  private final ApiModule module;

  private final Provider<Retrofit> retrofitProvider;

  public PublicApiProvider(ApiModule module, Provider<Retrofit> retrofitProvider) {
    this.module = module;
    this.retrofitProvider = retrofitProvider;
  }

  public static PublicApiProvider create(ApiModule module, Provider<Retrofit> retrofitProvider) {
    return new PublicApiProvider(module, retrofitProvider);
  }

  /**
   * Static, so it can be used without a factory instance. If publicApi returns null, checkNotNull
   * throws NullPointerException with the message below.
   */
  public static PublicIxmeDorApi providePublicApi(ApiModule instance, Retrofit retrofit) {
    return Preconditions.checkNotNull(instance.publicApi(retrofit), "Cannot return null from a non-@Nullable @Provides method");
  }

  @Override
  public PublicIxmeDorApi get() {
    return providePublicApi(module, retrofitProvider.get());
  }
}
