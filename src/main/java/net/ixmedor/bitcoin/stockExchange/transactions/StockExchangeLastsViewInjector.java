/*
 * Assigns the view-model factory to a StockExchangeLastsView field, the injection step the view
 * relies on before it builds its view model.
 */
package net.ixmedor.bitcoin.stockExchange.transactions;

import app.viewmodel.ViewModelFactory;

public final class StockExchangeLastsViewInjector {

    public static void injectViewModelFactory(StockExchangeLastsView target, ViewModelFactory viewModelFactory) {
        target.viewModelFactory = viewModelFactory;
    }
}
