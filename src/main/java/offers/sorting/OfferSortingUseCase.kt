/*
 * Reorders a mixed list into currency-pair sections. Each group of stop offers is sorted by rate
 * and placed after its header, and all remaining items follow at the end. Groups keep the order in
 * which their first offer appeared, because mutableMapOf is insertion-ordered.
 */
package offers.sorting

import app.exchange.presentation.OfferSorter
import app.exchange.presentation.OfferSorter.OfferSortType
import app.market.ui.CurrencyPair
import app.recycler.ListItem
import offer.CurrencyHeader
import offers.stop.StopOffer
import offers.stop.StopOffersViewModel.RateSort

class OfferSortingUseCase(private val offerAndStopOfferModelsSortingHelper: OfferSorter) {

    private fun toSortingMode(sortType: RateSort): OfferSortType = when (sortType) {
        RateSort.RATE_ASCENDING -> OfferSortType.RATE_ASCENDING
        RateSort.RATE_DESCENDING -> OfferSortType.RATE_DESCENDING
    }

    fun sortOffers(input: List<ListItem>, sortType: RateSort): List<ListItem> {
        // A later header for the same pair replaces an earlier one, and headers with no offers
        // never reach the output.
        val headers = mutableMapOf<CurrencyPair, CurrencyHeader>()
        val offers = mutableListOf<StopOffer>()
        val others = mutableListOf<ListItem>()

        input.forEach {
            when (it) {
                is CurrencyHeader -> headers[it.currencyPair] = it
                is StopOffer -> offers.add(it)
                else -> others.add(it)
            }
        }

        val offerGroups = mutableMapOf<CurrencyPair, MutableList<StopOffer>>()
        offers.forEach {
            // market is a precondition: a null market throws NullPointerException.
            offerGroups.getOrPut(it.market!!) { mutableListOf() }.add(it)
        }
        val sortedOffers = mutableListOf<ListItem>()

        // A group with no matching header is left out.
        offerGroups.forEach { entry ->
            sortedOffers.addAll(listOf(headers[entry.key]
                    ?: return@forEach) + offerAndStopOfferModelsSortingHelper.sortStopOffers(toSortingMode(sortType), entry.value))
        }

        // Example: for [H(A), O1(A), X, O2(B), O3(A)] with no header for B, the result is [H(A),
        // O1 and O3 sorted, X], and O2 is dropped.
        return sortedOffers + others
    }
}
