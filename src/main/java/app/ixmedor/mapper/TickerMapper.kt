/*
 * Fills TickerItem objects for the market list from ticker data and optional stats. mapTickers
 * creates one item per ticker entry, runs applyTicker first and then runs applyStats when stats
 * exist for that market key. applyStats reads the rate that applyTicker has already set, so that
 * call order matters.
 */
package app.ixmedor.mapper

import app.exchange.presentation.RatePrecision
import app.market.ui.CurrencyPair
import app.market.ui.TickerItem
import app.provider.CurrencyRegistry
import stats2.StatsItemsResponse
import stats2.TickerStats
import app.ticker2.IxmedorTicker
import app.ticker2.TickerMap
import java.math.BigDecimal

object TickerMapper {
	@JvmStatic
	fun applyTicker(market: TickerItem, ticker: IxmedorTicker) {
		val marketInfo = ticker.market
		// A missing currency becomes an empty name rather than null.
		market.currencyPair = CurrencyPair(marketInfo.first?.currency.orEmpty(), marketInfo.second?.currency.orEmpty())
		
		val rate = ticker.rate
		market.setRate(rate, marketInfo.ratePrecision)

		// baseVolume is filled from highestBid and quoteVolume from lowestAsk, and each falls back
		// to zero when absent.
		val baseVolume = ticker.highestBid ?: BigDecimal.ZERO
		market.baseVolume = baseVolume

		val quoteVolume = ticker.lowestAsk ?: BigDecimal.ZERO
		market.quoteVolume = quoteVolume
		market.setRateChange(rate, ticker.previousRate)
		// sortOrder and volumePrecision take the scales of the first and second currency, and each
		// stays null if its currency is missing.
		market.sortOrder = marketInfo.first?.scale
		market.volumePrecision = marketInfo.second?.scale
	}

	@JvmStatic
	fun applyStats(market: TickerItem, stats: TickerStats) {
		// An existing pair is kept. Otherwise one is parsed from lastPrice, and a failed parse
		// leaves the item without a pair.
		if (!market.hasCurrencyPair()) {
			CurrencyRegistry.parsePair(stats.lastPrice)?.let {
				market.currencyPair = it
			}
		}
		market.setVolume(stats.volume)
		// A low value that parses as a number is reformatted for the market. Text that does not
		// parse is passed through as it is, including null; high is handled the same way.
		val lowText = stats.low?.let {
			it.toBigDecimalOrNull()
				?.let { RatePrecision.formatRateForMarket(it, stats.lastPrice.orEmpty()) }
		} ?: stats.low
		market.setMarketTitle(lowText)
		val highText = stats.high?.let {
			it.toBigDecimalOrNull()
				?.let { RatePrecision.formatRateForMarket(it, stats.lastPrice.orEmpty()) }
		} ?: stats.high
		market.setSubtitle(highText)
		market.setRateChange24(market.getRate(), stats.rate24h)
	}

	@JvmStatic
	fun mapTickers(
			ixmedorTickersResponse: TickerMap, 
			statsResponse: StatsItemsResponse?
	): List<TickerItem> {
		val tickerList = mutableListOf<TickerItem>()
		
		ixmedorTickersResponse.tickerItems.forEach { entry ->
			val market = entry.key
			val ticker = entry.value
			
			val tickerItem = TickerItem()
			applyTicker(tickerItem, ticker)
			// A null response, or no stats item for this market, leaves only the values set from
			// the ticker.
			val stats = statsResponse?.getItem(market)
			if (stats != null) {
				applyStats(tickerItem, stats)
			}
			tickerList += tickerItem
		}
		
		return tickerList
	}
}
