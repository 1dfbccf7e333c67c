/*
 * Reorders a mixed list of list items by rate. Marker entries are taken out and rebuilt to carry
 * the chosen direction. Offer and StopOffer entries are sorted separately by the injected
 * OfferSorter, and every other item is appended unsorted. The output order is: top marker, offers,
 * bottom marker, stop offers, then others.
 */
package app.offers.sorting

import app.exchange.presentation.OfferSorter
import app.recycler.ListItem
import marker.MarkerOffer
import myoffers.MyOffersViewModel
import offer.Offer
import offers.stop.StopOffer

class OfferEntrySorter(private val offerAndStopOfferModelsSortingHelper: OfferSorter) {

    /**
     * The when is an expression over the enum, so it must cover every SortOrder value; adding a
     * new value stops compilation until it is mapped here.
     */
    private fun mapToSortOrder(sortType : MyOffersViewModel.SortOrder): OfferSorter.OfferSortType {
        return when(sortType) {
            MyOffersViewModel.SortOrder.RATE_ASCENDING -> OfferSorter.OfferSortType.RATE_ASCENDING
            MyOffersViewModel.SortOrder.RATE_DESCENDING -> OfferSorter.OfferSortType.RATE_DESCENDING
        }
    }

    /**
     * Builds a new MarkerOffer that keeps the type and currency pair and changes only the
     * direction, so the header shows how the list beneath it is sorted. The input marker is left
     * unchanged.
     */
    private fun withSortOrder(marker: MarkerOffer, sortType : MyOffersViewModel.SortOrder): MarkerOffer {
        val value = marker.type
        val currencyPair = marker.currencyPair
        val direction = when(sortType) {
            MyOffersViewModel.SortOrder.RATE_ASCENDING -> MarkerOffer.SortDirection.RATE_ASCENDING
            MyOffersViewModel.SortOrder.RATE_DESCENDING -> MarkerOffer.SortDirection.RATE_DESCENDING
        }
        return MarkerOffer(value, currencyPair, direction)
    }

    fun sortEntries(offerEntryViews: List<ListItem>, sortType: MyOffersViewModel.SortOrder): List<ListItem> {
        val offers: MutableList<Offer> = mutableListOf()
        val stopOffers = mutableListOf<StopOffer>()
        val others = mutableListOf<ListItem>()

        // Labels
        var topMarker: MarkerOffer? = null
        var bottomMarker: MarkerOffer? = null
        // If the input holds more than one marker of the same type, each one overwrites the last,
        // so only the final one is kept and the others are dropped.
        offerEntryViews.forEach {
            // Separate markers: type 21 heads the offers, type 22 heads the stop offers
            if (it is MarkerOffer
                    && it.type == 21) {
                // Store sort order
                topMarker = withSortOrder(it, sortType)
                return@forEach // skip this marker
            }
            if (it is MarkerOffer
                    && it.type == 22) {
                // Store sort order
                bottomMarker = withSortOrder(it, sortType)
                return@forEach // skip this marker
            }
            // Seperate sorted items
            if (it is Offer) {
                offers.add(it)
            } else if (it is StopOffer) {
                stopOffers.add(it)
            } else {
                others.add(it)
            }
        }
        val sortedOffers = offerAndStopOfferModelsSortingHelper.sortOffers(mapToSortOrder(sortType), offers)
        val sortedStopOffers = offerAndStopOfferModelsSortingHelper.sortStopOffers(mapToSortOrder(sortType), stopOffers)

        // A marker that was absent from the input is simply left out. For example, [stopOffer s1,
        // offer o1, marker 21] becomes [marker 21 with direction, o1, s1].
        return arrayListOf<ListItem>().apply {
            topMarker?.let { add(it) }
            addAll(sortedOffers)
            bottomMarker?.let { add(it) }
            addAll(sortedStopOffers)
            // Items that are neither offers nor markers keep their original relative order.
            addAll(others)
        }
    }
}
