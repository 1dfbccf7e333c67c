/*
 * Reorders a mixed list so that each currency pair's header is followed by that pair's offers in
 * the requested rate order, with all other items appended at the end. Items are first split into
 * headers, offers and the rest. Offers are then grouped by pair, in the order each pair first
 * appears, and the injected helper sorts each group.
 */
package app.offers

import app.display.OffersViewModel
import app.market.ui.CurrencyPair
import app.recycler.ListItem
import offer.CurrencyHeader
import offer.Offer
import app.exchange.presentation.OfferSorter as OfferAndStopOfferModelsSortingHelper
import app.exchange.presentation.OfferSorter.OfferSortType

class OfferSorter(
    private val offerAndStopOfferModelsSortingHelper: OfferAndStopOfferModelsSortingHelper
) {
    /**
     * Maps the view model's sort order onto the helper's sort type, one constant to one constant.
     */
    private fun toSortOrder(sortType: OffersViewModel.SortOrder): OfferSortType {
        return when (sortType) {
            OffersViewModel.SortOrder.RATE_ASCENDING -> OfferSortType.RATE_ASCENDING
            OffersViewModel.SortOrder.RATE_DESCENDING -> OfferSortType.RATE_DESCENDING
        }
    }

    fun sortOffers(input: List<ListItem>, sortType: OffersViewModel.SortOrder): List<ListItem> {
        // A later header for the same pair replaces an earlier one.
        val headersByPair = LinkedHashMap<CurrencyPair, CurrencyHeader>()
        val offers = ArrayList<Offer>()
        val others = ArrayList<ListItem>()

        input.forEach { item ->
            when (item) {
                is CurrencyHeader -> headersByPair[item.currencyPair] = item
                is Offer -> offers.add(item)
                else -> others.add(item)
            }
        }

        val offersByPair = LinkedHashMap<CurrencyPair, MutableList<Offer>>()
        // offer.pair!! throws if any offer has no pair.
        offers.forEach { offer ->
            val key = offer.pair!!
            offersByPair.getOrPut(key) { mutableListOf() }.add(offer)
        }

        val sortedOfferGroups = ArrayList<ListItem>()
        // A group whose pair has no header is dropped along with its offers. A header whose pair
        // has no offers never appears in the output.
        offersByPair.forEach { (pair, pairOffers) ->
            val header = headersByPair[pair]
                ?: return@forEach
            val sorted = offerAndStopOfferModelsSortingHelper.sortOffers(toSortOrder(sortType), pairOffers)

            val headerGroup = listOf(header)
            sortedOfferGroups.addAll(headerGroup + sorted)
        }

        // Non-offer items follow the grouped offers.
        return sortedOfferGroups + others
    }
}
