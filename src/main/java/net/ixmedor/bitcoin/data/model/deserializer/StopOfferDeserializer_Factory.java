/*
 * Dagger factory for StopOfferDeserializer with no dependencies. create() hands back the shared
 * factory, and every get() produces a new deserializer.
 */
package net.ixmedor.bitcoin.data.model.deserializer;

import dagger.internal.Factory;

public final class StopOfferDeserializer_Factory implements Factory<StopOfferDeserializer> {
  private static final StopOfferDeserializer_Factory INSTANCE = new StopOfferDeserializer_Factory();

  @Override
  public StopOfferDeserializer get() {
    return new StopOfferDeserializer();
  }

  public static StopOfferDeserializer_Factory create() {
    return INSTANCE;
  }

  public static StopOfferDeserializer newStopOfferDeserializer() {
    return new StopOfferDeserializer();
  }
}
