/*
 * Supplies TickerStream for injection. Each get() obtains a PlStorage from its provider and builds
 * a new TickerStream around it through AppModule.createTickerStream.
 */
package app.di2;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;
import security.PlStorage;
import security.TickerStream;

public final class TickerStreamFactory implements Factory<TickerStream> {
  private final Provider<PlStorage> provider;

  public TickerStreamFactory(Provider<PlStorage> provider) {
    this.provider = provider;
  }

  public static TickerStreamFactory create(Provider<PlStorage> provider) {
    return new TickerStreamFactory(provider);
  }

  public static TickerStream provideTickerStream(PlStorage plStorage) {
    // Fails with NullPointerException and this message if AppModule returns null.
    return Preconditions.checkNotNull(AppModule.createTickerStream(plStorage), "Cannot return null from a non-@Nullable @Provides method");
  }

  @Override
  public TickerStream get() {
    return provideTickerStream(provider.get());
  }
}
