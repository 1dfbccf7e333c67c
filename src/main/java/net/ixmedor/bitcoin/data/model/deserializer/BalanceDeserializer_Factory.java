/*
 * Dependency-free Dagger factory for BalanceDeserializer. The single shared factory from create()
 * yields a fresh deserializer on each get().
 */
package net.ixmedor.bitcoin.data.model.deserializer;

import dagger.internal.Factory;

public final class BalanceDeserializer_Factory implements Factory<BalanceDeserializer> {
  private static final BalanceDeserializer_Factory INSTANCE = new BalanceDeserializer_Factory();

  @Override
  public BalanceDeserializer get() {
    return new BalanceDeserializer();
  }

  public static BalanceDeserializer_Factory create() {
    return INSTANCE;
  }

  public static BalanceDeserializer newBalanceDeserializer() {
    return new BalanceDeserializer();
  }
}
