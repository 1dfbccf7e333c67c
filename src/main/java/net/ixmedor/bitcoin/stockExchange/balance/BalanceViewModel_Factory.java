/*
 * Builds a BalanceViewModel from three providers: maintenance data, the balance repository and the
 * market repository. Each get asks every provider for an instance and constructs a new view model,
 * so how instances are shared depends on the providers. create is a static shortcut for the
 * constructor.
 */
package net.ixmedor.bitcoin.stockExchange.balance;

import javax.inject.Provider;

import dagger.internal.Factory;

import maintenance.MaintenanceDataSource;
import app.balances.BalanceRepository;
import app.repository3.MarketRepository;

public final class BalanceViewModel_Factory implements Factory<BalanceViewModel> {
  private final Provider<MaintenanceDataSource> sessionProvider;

  private final Provider<BalanceRepository> balanceRepositoryProvider;

  private final Provider<MarketRepository> configRepositoryProvider;

  public BalanceViewModel_Factory(Provider<MaintenanceDataSource> sessionProvider,
      Provider<BalanceRepository> balanceRepositoryProvider,
      Provider<MarketRepository> configRepositoryProvider) {
    this.sessionProvider = sessionProvider;
    this.balanceRepositoryProvider = balanceRepositoryProvider;
    this.configRepositoryProvider = configRepositoryProvider;
  }

  @Override
  public BalanceViewModel get() {
    // Arguments follow the constructor order: session, balance repository, then market repository.
    return new BalanceViewModel(sessionProvider.get(), balanceRepositoryProvider.get(), configRepositoryProvider.get());
  }

  public static BalanceViewModel_Factory create(Provider<MaintenanceDataSource> sessionProvider,
      Provider<BalanceRepository> balanceRepositoryProvider,
      Provider<MarketRepository> configRepositoryProvider) {
    return new BalanceViewModel_Factory(sessionProvider, balanceRepositoryProvider, configRepositoryProvider);
  }
}
