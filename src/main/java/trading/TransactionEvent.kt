package trading

import app.market.ui.TickerItem

/**
 * An offer was refused because the pair's market changed, was suspended or closed; the pair's
 * ticker as the screen last showed it.
 */
class TransactionEvent(val ticker: TickerItem)
