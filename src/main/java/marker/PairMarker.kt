package marker

/**
 * Marks a list item that stands for one currency pair (orders.CurrencyPairItem).
 */
interface PairMarker
