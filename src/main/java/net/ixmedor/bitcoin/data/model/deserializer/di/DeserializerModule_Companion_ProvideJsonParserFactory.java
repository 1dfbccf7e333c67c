/*
 * Supplies a JsonParser to dependency injection by calling provideJsonParser on a held
 * DeserializerModule.Companion instance. get delegates to the static proxy method, which throws if
 * the module returns null, and create wraps a given module in a new factory.
 */
package net.ixmedor.bitcoin.data.model.deserializer.di;

import com.google.gson.JsonParser;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class DeserializerModule_Companion_ProvideJsonParserFactory implements Factory<JsonParser> {
  private final DeserializerModule.Companion module;

  public DeserializerModule_Companion_ProvideJsonParserFactory(DeserializerModule.Companion module) {
    this.module = module;
  }

  @Override
  public JsonParser get() {
    return proxyProvideJsonParser(module);
  }

  public static DeserializerModule_Companion_ProvideJsonParserFactory create(
      DeserializerModule.Companion module) {
    return new DeserializerModule_Companion_ProvideJsonParserFactory(module);
  }

  public static JsonParser proxyProvideJsonParser(DeserializerModule.Companion instance) {
    return Preconditions.checkNotNull(instance.provideJsonParser(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
