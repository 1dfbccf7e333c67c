/*
 * Answers currency and pair queries against the set of favorite markets held by a
 * FavoritesRepository, and saves a new favorites set through it. Every query reads
 * repository.favorites again through getAllMarkets, so results follow the latest saved set and
 * nothing is cached here.
 */
package app.interactor

import app.ixmedor.model.Market
import app.markets.FavoritesRepository
import app.repository2.CurrencyRepository

class MarketService(marketRepository: FavoritesRepository) : CurrencyRepository {

    private val repository = marketRepository

    override fun getCurrency(marketCode: String): Market? {
        return repository.getMarket(marketCode)
    }

    override fun saveCurrencies(markets: Set<Market>) {
        repository.saveFavorites(markets)
    }

    override fun getCurrencyAliases(searchQuery: String): List<String> {
        // Matching is a case-insensitive substring test, so an empty query keeps every code. Two
        // markets with the same first currency give that code twice, because the set is mapped to
        // a list.
        val aliasList = getAllMarkets()
                .map { it.firstCurrency.code }
                .toList()
                .filter { it.contains(searchQuery, true) }
        return aliasList
    }

    override fun isCurrencyEnabled(marketCode: String): Boolean {
        return getAllMarkets().any { it.marketCode == marketCode }
    }

    override fun getCurrencyPairs(firstCurrencyName: String, searchQuery: String): List<String> {
        // The first currency must match exactly, case included, while the query filter ignores
        // case; with markets BTC/USD and BTC/EUR, ("BTC", "u") gives ["USD"] and ("btc", "u")
        // gives an empty list.
        val filteredList: List<String> =
                getAllMarkets().filter { it.firstCurrency.code == firstCurrencyName }
                        .map { it.secondCurrency.code }
                        .toList()
                        .filter { it.contains(searchQuery, true) }
        return filteredList
    }

    override fun isPairEnabled(firstCurrencyName: String, secondCurrencyName: String): Boolean {
        // A pair counts only in the stored direction: with BTC/USD saved, ("USD", "BTC") is false.
        return getAllMarkets().any { it.firstCurrency.code == firstCurrencyName && it.secondCurrency.code == secondCurrencyName }
    }

    fun getAllMarkets(): Set<Market> {
        return repository.favorites
    }

}
