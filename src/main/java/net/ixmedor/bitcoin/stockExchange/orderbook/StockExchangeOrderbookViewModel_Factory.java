/*
 * Builds a StockExchangeOrderbookViewModel from a data source provider and a repository provider,
 * calling both on each get, so each get constructs a new view model. create is a static shortcut
 * to the constructor. The view model's constructor is package-private, so this factory has to live
 * in the same package.
 */
package net.ixmedor.bitcoin.stockExchange.orderbook;

import app.trade.TradeRepository;
import maintenance.MaintenanceDataSource;

public final class StockExchangeOrderbookViewModel_Factory implements dagger.internal.Factory<StockExchangeOrderbookViewModel> {
  private final javax.inject.Provider<MaintenanceDataSource> dataSourceProvider;

  private final javax.inject.Provider<TradeRepository> repositoryProvider;

  public StockExchangeOrderbookViewModel_Factory(
      javax.inject.Provider<MaintenanceDataSource> dataSourceProvider,
      javax.inject.Provider<TradeRepository> repositoryProvider) {
    this.dataSourceProvider = dataSourceProvider;
    this.repositoryProvider = repositoryProvider;
  }

  @Override
  public StockExchangeOrderbookViewModel get() {
    return new StockExchangeOrderbookViewModel(dataSourceProvider.get(), repositoryProvider.get());
  }

  public static StockExchangeOrderbookViewModel_Factory create(
      javax.inject.Provider<MaintenanceDataSource> dataSourceProvider,
      javax.inject.Provider<TradeRepository> repositoryProvider) {
    return new StockExchangeOrderbookViewModel_Factory(dataSourceProvider, repositoryProvider);
  }
}
