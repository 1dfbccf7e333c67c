/*
 * Dagger factory for TickerDeserializer without providers. One shared factory serves all callers,
 * and get() creates a new deserializer each time.
 */
package net.ixmedor.bitcoin.data.model.deserializer;

import dagger.internal.Factory;

public final class TickerDeserializer_Factory implements Factory<TickerDeserializer> {
  private static final TickerDeserializer_Factory INSTANCE = new TickerDeserializer_Factory();

  @Override
  public TickerDeserializer get() {
    return new TickerDeserializer();
  }

  public static TickerDeserializer_Factory create() {
    return INSTANCE;
  }

  public static TickerDeserializer newTickerDeserializer() {
    return new TickerDeserializer();
  }
}
