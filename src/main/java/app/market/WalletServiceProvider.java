/*
 * Wraps a MarketRepository in a new MarketCacheAdapter on every get call. The repository provider
 * is the only dependency, and it is resolved at that point.
 */
package app.market;

import app.markets.data.MarketRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class WalletServiceProvider implements Factory<MarketCacheAdapter> {
  private final Provider<MarketRepository> repositoryProvider;

  public WalletServiceProvider(Provider<MarketRepository> repositoryProvider) {
    this.repositoryProvider = repositoryProvider;
  }

  public static WalletServiceProvider create(Provider<MarketRepository> repositoryProvider) {
    return new WalletServiceProvider(repositoryProvider);
  }

  @Override
  public MarketCacheAdapter get() {
    // The adapter is constructed with whatever the repository provider returns.
    return new MarketCacheAdapter(repositoryProvider.get());
  }
}
