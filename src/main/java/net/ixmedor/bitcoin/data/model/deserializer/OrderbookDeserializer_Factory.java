/*
 * Dagger factory for OrderbookDeserializer that needs no providers. One factory instance is
 * shared, and each get() returns a new deserializer.
 */
package net.ixmedor.bitcoin.data.model.deserializer;

import dagger.internal.Factory;

public final class OrderbookDeserializer_Factory implements Factory<OrderbookDeserializer> {
  private static final OrderbookDeserializer_Factory INSTANCE = new OrderbookDeserializer_Factory();

  @Override
  public OrderbookDeserializer get() {
    return new OrderbookDeserializer();
  }

  public static OrderbookDeserializer_Factory create() {
    return INSTANCE;
  }

  public static OrderbookDeserializer newOrderbookDeserializer() {
    return new OrderbookDeserializer();
  }
}
