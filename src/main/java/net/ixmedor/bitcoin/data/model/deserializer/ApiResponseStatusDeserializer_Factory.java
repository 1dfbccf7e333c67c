/*
 * Dagger factory for ApiResponseStatusDeserializer with no dependencies. create() always returns
 * the same stateless factory, and get() builds a new deserializer each time.
 */
package net.ixmedor.bitcoin.data.model.deserializer;

import dagger.internal.Factory;

public final class ApiResponseStatusDeserializer_Factory implements Factory<ApiResponseStatusDeserializer> {
  private static final ApiResponseStatusDeserializer_Factory INSTANCE = new ApiResponseStatusDeserializer_Factory();

  @Override
  public ApiResponseStatusDeserializer get() {
    return new ApiResponseStatusDeserializer();
  }

  public static ApiResponseStatusDeserializer_Factory create() {
    return INSTANCE;
  }

  /**
   * Builds the deserializer directly, without going through a factory.
   */
  public static ApiResponseStatusDeserializer newApiResponseStatusDeserializer() {
    return new ApiResponseStatusDeserializer();
  }
}
