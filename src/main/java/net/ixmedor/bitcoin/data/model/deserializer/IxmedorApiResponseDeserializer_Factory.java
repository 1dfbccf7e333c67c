/*
 * Dagger factory for IxmedorApiResponseDeserializer with no dependencies. create() returns the
 * shared factory.
 */
package net.ixmedor.bitcoin.data.model.deserializer;

import dagger.internal.Factory;

public final class IxmedorApiResponseDeserializer_Factory implements Factory<IxmedorApiResponseDeserializer> {
  private static final IxmedorApiResponseDeserializer_Factory INSTANCE = new IxmedorApiResponseDeserializer_Factory();

  @Override
  public IxmedorApiResponseDeserializer get() {
    // Nothing is cached, so each call yields a separate deserializer instance.
    return new IxmedorApiResponseDeserializer();
  }

  public static IxmedorApiResponseDeserializer_Factory create() {
    return INSTANCE;
  }

  public static IxmedorApiResponseDeserializer newIxmedorApiResponseDeserializer() {
    return new IxmedorApiResponseDeserializer();
  }
}
