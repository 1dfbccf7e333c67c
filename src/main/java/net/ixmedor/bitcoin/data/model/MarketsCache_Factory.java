/*
 * Dagger factory for MarketsCache with no dependencies. get() builds a new cache on every call,
 * while create() hands out one shared, stateless factory.
 */
package net.ixmedor.bitcoin.data.model;

import dagger.internal.Factory;

public final class MarketsCache_Factory implements Factory<MarketsCache> {
  private static final MarketsCache_Factory INSTANCE = new MarketsCache_Factory();

  @Override
  public MarketsCache get() {
    return new MarketsCache();
  }

  public static MarketsCache_Factory create() {
    return INSTANCE;
  }

  public static MarketsCache newMarketsCache() {
    return new MarketsCache();
  }
}
