package net.ixmedor.bitcoin.data.model.deserializer;

import dagger.internal.Factory;

import javax.inject.Provider;

import r6.o_2;

/**
 * Resolves the parser lazily through its provider each time get() runs.
 */
public final class NotificationContentDTODeserializer_Factory implements Factory<NotificationContentDTODeserializer> {
  private final Provider<o_2> jsonParserProvider;

  public NotificationContentDTODeserializer_Factory(Provider<o_2> jsonParserProvider) {
    this.jsonParserProvider = jsonParserProvider;
  }

  @Override
  public NotificationContentDTODeserializer get() {
    // A new deserializer is built on every call, fed with whatever parser the provider returns.
    return new NotificationContentDTODeserializer(jsonParserProvider.get());
  }

  public static NotificationContentDTODeserializer_Factory create(
      Provider<o_2> jsonParserProvider) {
    return new NotificationContentDTODeserializer_Factory(jsonParserProvider);
  }

  public static NotificationContentDTODeserializer newNotificationContentDTODeserializer(
      o_2 jsonParser) {
    return new NotificationContentDTODeserializer(jsonParser);
  }
}
