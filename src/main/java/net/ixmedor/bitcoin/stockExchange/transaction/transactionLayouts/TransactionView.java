package net.ixmedor.bitcoin.stockExchange.transaction.transactionLayouts;

/**
 * The screen that hosts the order form: it gives TransactionForms its data and shows what the
 * form reports (the cost hint, the options label, errors).
 */
public interface TransactionView extends TransactionDataSource {
}
