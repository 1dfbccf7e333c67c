/*
 * Dagger factory that builds a MarketDeserializer around a MarketsCache taken from its provider.
 * Because each factory holds a provider, create() makes a new factory every time instead of
 * sharing one.
 */
package net.ixmedor.bitcoin.data.model.deserializer;

import dagger.internal.Factory;

import javax.inject.Provider;

import net.ixmedor.bitcoin.data.model.MarketsCache;

public final class MarketDeserializer_Factory implements Factory<MarketDeserializer> {
  private final Provider<MarketsCache> marketsCacheProvider;

  public MarketDeserializer_Factory(Provider<MarketsCache> marketsCacheProvider) {
    this.marketsCacheProvider = marketsCacheProvider;
  }

  @Override
  public MarketDeserializer get() {
    // The provider is asked again on every get(), so whether deserializers share one cache depends
    // on how MarketsCache is bound.
    return new MarketDeserializer(marketsCacheProvider.get());
  }

  public static MarketDeserializer_Factory create(Provider<MarketsCache> marketsCacheProvider) {
    return new MarketDeserializer_Factory(marketsCacheProvider);
  }

  public static MarketDeserializer newMarketDeserializer(MarketsCache marketsCache) {
    return new MarketDeserializer(marketsCache);
  }
}
