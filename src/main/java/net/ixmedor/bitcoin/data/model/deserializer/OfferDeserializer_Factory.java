/*
 * Stateless Dagger factory for OfferDeserializer. create() shares one instance, and get()
 * constructs a new deserializer on each call.
 */
package net.ixmedor.bitcoin.data.model.deserializer;

import dagger.internal.Factory;

public final class OfferDeserializer_Factory implements Factory<OfferDeserializer> {
  private static final OfferDeserializer_Factory INSTANCE = new OfferDeserializer_Factory();

  @Override
  public OfferDeserializer get() {
    return new OfferDeserializer();
  }

  public static OfferDeserializer_Factory create() {
    return INSTANCE;
  }

  public static OfferDeserializer newOfferDeserializer() {
    return new OfferDeserializer();
  }
}
