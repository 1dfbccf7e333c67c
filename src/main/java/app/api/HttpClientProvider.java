/*
 * Supplies the OkHttpClient made by ApiModule.createHttpClient. That method takes no inputs, so
 * this factory depends only on the module.
 */
package app.api;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import okhttp3.OkHttpClient;

public final class HttpClientProvider implements Factory<OkHttpClient> {
  private final ApiModule module;

  public HttpClientProvider(ApiModule module) {
    this.module = module;
  }

  public static HttpClientProvider create(ApiModule module) {
    return new HttpClientProvider(module);
  }

  /**
   * A null client from the module throws NullPointerException here instead of reaching callers.
   */
  public static OkHttpClient provideHttpClient(ApiModule instance) {
    return Preconditions.checkNotNull(instance.createHttpClient(), "Cannot return null from a non-@Nullable @Provides method");
  }

  @Override
  public OkHttpClient get() {
    return provideHttpClient(module);
  }
}
