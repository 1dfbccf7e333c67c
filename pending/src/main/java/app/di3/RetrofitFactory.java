package app.di3;

import tl.a0_2;

/**
 * Stateless singleton that builds a new value each time get() is called.
 */
public final class RetrofitFactory implements e9.c_2<a0_2> {
  private static final RetrofitFactory INSTANCE = new RetrofitFactory();

  @Override
  public a0_2 get() {
    return provideRetrofit();
  }

  public static RetrofitFactory create() {
    return INSTANCE;
  }

  public static a0_2 provideRetrofit() {
    // Throws with this message if the module returns null, so callers never receive null.
    return e9.g_2.c(NetworkModule.provideLoggingClient(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
