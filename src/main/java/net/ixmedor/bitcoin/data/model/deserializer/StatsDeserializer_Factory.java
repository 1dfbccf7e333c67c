/*
 * Stateless Dagger factory for StatsDeserializer. create() reuses one instance, and each get()
 * builds a fresh deserializer.
 */
package net.ixmedor.bitcoin.data.model.deserializer;

import dagger.internal.Factory;

public final class StatsDeserializer_Factory implements Factory<StatsDeserializer> {
  private static final StatsDeserializer_Factory INSTANCE = new StatsDeserializer_Factory();

  @Override
  public StatsDeserializer get() {
    return new StatsDeserializer();
  }

  public static StatsDeserializer_Factory create() {
    return INSTANCE;
  }

  public static StatsDeserializer newStatsDeserializer() {
    return new StatsDeserializer();
  }
}
