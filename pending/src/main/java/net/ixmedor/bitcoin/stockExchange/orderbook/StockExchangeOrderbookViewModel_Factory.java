package net.ixmedor.bitcoin.stockExchange.orderbook;

import app.trade.TradeRepository;
import maintenance.MaintenanceDataSource;

/**
 * Builds the view model from the two providers, calling get() on each for every new instance.
 */
public final class StockExchangeOrderbookViewModel_Factory implements e9.c_2<StockExchangeOrderbookViewModel> {
  private final la.a_2<MaintenanceDataSource> dataSourceProvider;

  private final la.a_2<TradeRepository> repositoryProvider;

  public StockExchangeOrderbookViewModel_Factory(
      la.a_2<MaintenanceDataSource> dataSourceProvider,
      la.a_2<TradeRepository> repositoryProvider) {
    this.dataSourceProvider = dataSourceProvider;
    this.repositoryProvider = repositoryProvider;
  }

  @Override
  public StockExchangeOrderbookViewModel get() {
    // Each call creates a new view model; reuse per activity is left to ViewModelProvider.
    return new StockExchangeOrderbookViewModel(dataSourceProvider.get(), repositoryProvider.get());
  }

  public static StockExchangeOrderbookViewModel_Factory create(
      la.a_2<MaintenanceDataSource> dataSourceProvider,
      la.a_2<TradeRepository> repositoryProvider) {
    return new StockExchangeOrderbookViewModel_Factory(dataSourceProvider, repositoryProvider);
  }
}
