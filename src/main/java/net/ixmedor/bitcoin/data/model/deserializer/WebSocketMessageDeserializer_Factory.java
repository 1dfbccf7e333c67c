/*
 * Dagger factory for WebSocketMessageDeserializer with no dependencies. create() shares one
 * stateless instance.
 */
package net.ixmedor.bitcoin.data.model.deserializer;

import dagger.internal.Factory;

public final class WebSocketMessageDeserializer_Factory implements Factory<WebSocketMessageDeserializer> {
  private static final WebSocketMessageDeserializer_Factory INSTANCE = new WebSocketMessageDeserializer_Factory();

  @Override
  public WebSocketMessageDeserializer get() {
    // Nothing is cached, so each call hands out a new deserializer.
    return new WebSocketMessageDeserializer();
  }

  public static WebSocketMessageDeserializer_Factory create() {
    return INSTANCE;
  }

  public static WebSocketMessageDeserializer newWebSocketMessageDeserializer() {
    return new WebSocketMessageDeserializer();
  }
}
