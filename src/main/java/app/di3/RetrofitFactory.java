/*
 * Gives Dagger the OkHttpClient from NetworkModule.provideLoggingClient; because that call takes
 * no inputs, create hands back the one static INSTANCE instead of building a new factory.
 */
package app.di3;

import okhttp3.OkHttpClient;

public final class RetrofitFactory implements dagger.internal.Factory<OkHttpClient> {
  private static final RetrofitFactory INSTANCE = new RetrofitFactory();

  @Override
  public OkHttpClient get() {
    return provideRetrofit();
  }

  public static RetrofitFactory create() {
    return INSTANCE;
  }

  public static OkHttpClient provideRetrofit() {
    return dagger.internal.Preconditions.checkNotNull(NetworkModule.provideLoggingClient(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
