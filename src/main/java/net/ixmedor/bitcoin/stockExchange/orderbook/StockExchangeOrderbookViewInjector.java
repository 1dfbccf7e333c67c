/*
 * Writes the given factory into the view's package-visible viewModelFactory field, which the view
 * needs before it asks for its view model.
 */
package net.ixmedor.bitcoin.stockExchange.orderbook;

import androidx.lifecycle.ViewModelProvider;

public final class StockExchangeOrderbookViewInjector {
  public static void injectViewModelFactory(
      StockExchangeOrderbookView instance, ViewModelProvider.Factory viewModelFactory) {
    instance.viewModelFactory = viewModelFactory;
  }
}
