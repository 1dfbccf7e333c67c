/*
 * Turns the injected Retrofit into the news API interface by calling ApiModule.newsApi. The
 * Retrofit is resolved from its provider on each get call, just before the module method runs.
 */
package app.api;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import net.ixmedor.bitcoin.api.NewsIxmeDorApi;

import retrofit2.Retrofit;

public final class NewsApiProvider implements Factory<NewsIxmeDorApi> {
  private final ApiModule module;

  private final Provider<Retrofit> retrofitProvider;

  public NewsApiProvider(ApiModule module, Provider<Retrofit> retrofitProvider) {
    this.module = module;
    this.retrofitProvider = retrofitProvider;
  }

  public static NewsApiProvider create(ApiModule module, Provider<Retrofit> retrofitProvider) {
    return new NewsApiProvider(module, retrofitProvider);
  }

  /**
   * Static, so it can be used without a factory instance. A null from newsApi ends in
   * NullPointerException carrying the message below.
   */
  public static NewsIxmeDorApi provideNewsApi(ApiModule instance, Retrofit retrofit) {
    return Preconditions.checkNotNull(instance.newsApi(retrofit), "Cannot return null from a non-@Nullable @Provides method");
  }

  @Override
  public NewsIxmeDorApi get() {
    return provideNewsApi(module, retrofitProvider.get());
  }
}
