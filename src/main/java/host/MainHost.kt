/*
 * Extends MainView with host actions. Implementers supply getTransactionKeyboard, onRefresh and
 * onSelectMarkets; the three default methods only forward, so hideLoader and hideProgress end in
 * onRefresh and navigateBack ends in onSelectMarkets.
 */
package host

import main.MainView
import net.ixmedor.bitcoin.stockExchange.widget.TransactionKeyboard

/**
 * What the main screen (MainActivity, which implements it as its MainNavigator) does for the
 * screens it hosts, the transaction screen first: the shared transaction keyboard, the message
 * bar and the way back to the markets.
 */
interface MainHost : MainView {

    fun getTransactionKeyboard(): TransactionKeyboard

    /**
     * The content has loaded again: the message bar goes.
     */
    fun onRefresh()

    /**
     * Closes the transaction keyboard and opens the markets tab.
     */
    fun onSelectMarkets()

    // The transaction screen's names for the two above

    fun hideLoader() = onRefresh()

    fun hideProgress() = onRefresh()

    fun navigateBack() = onSelectMarkets()
}
