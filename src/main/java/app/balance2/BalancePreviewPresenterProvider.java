/*
 * Creates a BalanceDetailsViewModel for Dagger from five providers: maintenance data, balances,
 * user manager, cantor repository and result channel. The create method only wraps the providers,
 * and nothing is resolved until get runs. get asks each provider once and passes the values to the
 * constructor in field order. Every call builds a separate view model.
 */
package app.balance2;

import app.balances.BalanceRepository;
import app.repository2.CantorRepository;
import app.result.ResultChannel;

import dagger.internal.Factory;

import javax.inject.Provider;

import maintenance.MaintenanceDataSource;

import user.UserManager;

public final class BalancePreviewPresenterProvider implements Factory<BalanceDetailsViewModel> {
  private final Provider<MaintenanceDataSource> maintenanceDataSourceProvider;

  private final Provider<BalanceRepository> balanceRepositoryProvider;

  private final Provider<UserManager> userManagerProvider;

  private final Provider<CantorRepository> cantorRepositoryProvider;

  /**
   * Supplies the last constructor argument, so its provider is asked last, because arguments are
   * evaluated left to right.
   */
  private final Provider<ResultChannel> resultChannelProvider;

  public BalancePreviewPresenterProvider(
      Provider<MaintenanceDataSource> maintenanceDataSourceProvider,
      Provider<BalanceRepository> balanceRepositoryProvider,
      Provider<UserManager> userManagerProvider,
      Provider<CantorRepository> cantorRepositoryProvider,
      Provider<ResultChannel> resultChannelProvider) {
    this.maintenanceDataSourceProvider = maintenanceDataSourceProvider;
    this.balanceRepositoryProvider = balanceRepositoryProvider;
    this.userManagerProvider = userManagerProvider;
    this.cantorRepositoryProvider = cantorRepositoryProvider;
    this.resultChannelProvider = resultChannelProvider;
  }

  public static BalancePreviewPresenterProvider create(
      Provider<MaintenanceDataSource> maintenanceDataSourceProvider,
      Provider<BalanceRepository> balanceRepositoryProvider,
      Provider<UserManager> userManagerProvider,
      Provider<CantorRepository> cantorRepositoryProvider,
      Provider<ResultChannel> resultChannelProvider) {
    return new BalancePreviewPresenterProvider(maintenanceDataSourceProvider, balanceRepositoryProvider, userManagerProvider, cantorRepositoryProvider, resultChannelProvider);
  }

  @Override
  public BalanceDetailsViewModel get() {
    // No caching happens here: two get calls give two view models. Whether they share dependencies
    // depends on what the providers return.
    return new BalanceDetailsViewModel(maintenanceDataSourceProvider.get(), balanceRepositoryProvider.get(), userManagerProvider.get(), cantorRepositoryProvider.get(), resultChannelProvider.get());
  }
}
