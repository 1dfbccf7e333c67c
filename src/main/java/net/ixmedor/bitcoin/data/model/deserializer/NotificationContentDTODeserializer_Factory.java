/*
 * Dagger factory that builds a NotificationContentDTODeserializer around a Gson JsonParser
 * supplied by a provider. Unlike the dependency-free factories, create() returns a new factory for
 * each provider.
 */
package net.ixmedor.bitcoin.data.model.deserializer;

import dagger.internal.Factory;

import javax.inject.Provider;

import com.google.gson.JsonParser;

public final class NotificationContentDTODeserializer_Factory implements Factory<NotificationContentDTODeserializer> {
  private final Provider<JsonParser> jsonParserProvider;

  public NotificationContentDTODeserializer_Factory(Provider<JsonParser> jsonParserProvider) {
    this.jsonParserProvider = jsonParserProvider;
  }

  @Override
  public NotificationContentDTODeserializer get() {
    // The parser is fetched from the provider on each call, so every deserializer gets whatever
    // instance that binding supplies.
    return new NotificationContentDTODeserializer(jsonParserProvider.get());
  }

  public static NotificationContentDTODeserializer_Factory create(
      Provider<JsonParser> jsonParserProvider) {
    return new NotificationContentDTODeserializer_Factory(jsonParserProvider);
  }

  public static NotificationContentDTODeserializer newNotificationContentDTODeserializer(
      JsonParser jsonParser) {
    // Skips the provider for callers that already hold a JsonParser.
    return new NotificationContentDTODeserializer(jsonParser);
  }
}
