/*
 * Dagger factory for ErrorCodeDeserializer. It needs no providers, so create() reuses one
 * instance, while get() and newErrorCodeDeserializer each build a new object.
 */
package net.ixmedor.bitcoin.data.model.deserializer;

import dagger.internal.Factory;

public final class ErrorCodeDeserializer_Factory implements Factory<ErrorCodeDeserializer> {
  private static final ErrorCodeDeserializer_Factory INSTANCE = new ErrorCodeDeserializer_Factory();

  @Override
  public ErrorCodeDeserializer get() {
    return new ErrorCodeDeserializer();
  }

  public static ErrorCodeDeserializer_Factory create() {
    return INSTANCE;
  }

  public static ErrorCodeDeserializer newErrorCodeDeserializer() {
    return new ErrorCodeDeserializer();
  }
}
