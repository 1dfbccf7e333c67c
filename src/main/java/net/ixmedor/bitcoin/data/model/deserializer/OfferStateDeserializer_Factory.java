/*
 * Dagger factory for OfferStateDeserializer without dependencies. The shared factory returned by
 * create() produces a new deserializer on every get().
 */
package net.ixmedor.bitcoin.data.model.deserializer;

import dagger.internal.Factory;

public final class OfferStateDeserializer_Factory implements Factory<OfferStateDeserializer> {
  private static final OfferStateDeserializer_Factory INSTANCE = new OfferStateDeserializer_Factory();

  @Override
  public OfferStateDeserializer get() {
    return new OfferStateDeserializer();
  }

  public static OfferStateDeserializer_Factory create() {
    return INSTANCE;
  }

  public static OfferStateDeserializer newOfferStateDeserializer() {
    return new OfferStateDeserializer();
  }
}
