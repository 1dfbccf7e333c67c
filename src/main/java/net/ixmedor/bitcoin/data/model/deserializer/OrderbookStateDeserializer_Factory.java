/*
 * Dagger factory for OrderbookStateDeserializer with no dependencies. create() returns a single
 * shared factory, and get() and the static builder each construct a new object.
 */
package net.ixmedor.bitcoin.data.model.deserializer;

import dagger.internal.Factory;

public final class OrderbookStateDeserializer_Factory implements Factory<OrderbookStateDeserializer> {
  private static final OrderbookStateDeserializer_Factory INSTANCE = new OrderbookStateDeserializer_Factory();

  @Override
  public OrderbookStateDeserializer get() {
    return new OrderbookStateDeserializer();
  }

  public static OrderbookStateDeserializer_Factory create() {
    return INSTANCE;
  }

  public static OrderbookStateDeserializer newOrderbookStateDeserializer() {
    return new OrderbookStateDeserializer();
  }
}
