/*
 * Supplies a JsonParser by calling the static DeserializerModule.provideJsonParser. The factory
 * holds no state, so create hands out one shared INSTANCE, and every get goes through the proxy
 * method, which throws if the result is null.
 */
package net.ixmedor.bitcoin.data.model.deserializer.di;

import com.google.gson.JsonParser;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class DeserializerModule_ProvideJsonParserFactory implements Factory<JsonParser> {
  private static final DeserializerModule_ProvideJsonParserFactory INSTANCE = new DeserializerModule_ProvideJsonParserFactory();

  @Override
  public JsonParser get() {
    return proxyProvideJsonParser();
  }

  public static DeserializerModule_ProvideJsonParserFactory create() {
    return INSTANCE;
  }

  public static JsonParser proxyProvideJsonParser() {
    return Preconditions.checkNotNull(DeserializerModule.provideJsonParser(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
