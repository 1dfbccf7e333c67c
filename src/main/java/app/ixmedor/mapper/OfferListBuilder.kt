/*
 * Turns offer responses into flat row lists for a recycler view, and edits those lists when single
 * offers change. The grouped builders put a currency header before each pair's offers. The
 * single-pair list uses two markers: a start marker (type 21) at the top, and an end marker (type
 * 22) that separates plain offers from the stop offers below it. The remove and upsert helpers
 * keep that layout by adding markers when a section first gets rows and dropping them when it
 * empties.
 */
package app.ixmedor.mapper

import app.error2.TransactionRow
import app.market.ui.CurrencyPair
import app.market.ui.TickerItem
import app.recycler.ListItem
import marker.MarkerOffer
import market.offers.AmountRate
import market.offers.ItemsResult
import market.offers.OffersResult
import offer.CurrencyHeader
import offer.Offer
import offers.stop.StopOffer

object OfferListBuilder {
    /**
     * A null list yields an empty list.
     */
    @JvmStatic
    fun toPairedOffers(list: List<AmountRate>?, currencyPair: CurrencyPair): List<TransactionRow> =
        list?.map { TransactionRow(it, currencyPair) } ?: listOf()

    /**
     * Rows follow the map's iteration order. The header's rate is null when no ticker in
     * marketList has the same pair.
     */
    fun buildOfferGroups(offerMap: Map<CurrencyPair, List<Offer>>, marketList: List<TickerItem>): List<ListItem> =
        mutableListOf<ListItem>().apply {
            offerMap.forEach { (pair, offers) ->
                add(
                    CurrencyHeader(
                        pair,
                        marketList.firstOrNull { it.currencyPair == pair }?.formattedRate
                    )
                )
                addAll(offers)
            }
        }

    fun buildStopOfferGroups(stopOfferMap: Map<CurrencyPair, List<StopOffer>>, marketList: List<TickerItem>): List<ListItem> =
        mutableListOf<ListItem>().apply {
            stopOfferMap.forEach { (pair, offers) ->
                add(
                    CurrencyHeader(
                        pair,
                        marketList.firstOrNull { it.currencyPair == pair }?.formattedRate
                    )
                )
                addAll(offers)
            }
        }

    /**
     * groupBy keeps pairs in the order they first appear. The !! throws if any offer has a null
     * pair.
     */
    fun groupOffers(ixmedorGetOffersResponse: ItemsResult): Map<CurrencyPair, List<Offer>> =
        ixmedorGetOffersResponse.items.map { Offer(it) }
            .groupBy { it.pair!! }

    fun groupStopOffers(ixmedorGetStopOffersResponse: OffersResult): Map<CurrencyPair, List<StopOffer>> =
        ixmedorGetStopOffersResponse.offers.map { StopOffer(it) }
            .groupBy { it.market!! }

    /**
     * Example: two offers and one stop offer give [start, offer, offer, end, stop]. With no stop
     * offers the result is [start, offer, offer]. When both inputs are empty the result is empty,
     * because the start marker is inserted last and only into a non-empty list.
     */
    fun buildOfferList(offers: List<Offer>, stopOffers: List<StopOffer>, currencyPair: CurrencyPair): List<ListItem> =
        mutableListOf<ListItem>().apply {
            addAll(offers)
            if (stopOffers.isNotEmpty()) {
                add(MarkerOffer(22, currencyPair, null))
                addAll(stopOffers)
            }
            if (isNotEmpty()) {
                add(0, MarkerOffer(21, currencyPair, null))
            }
        }

    @JvmStatic
    fun removeOfferById(offerId: String, list: MutableList<ListItem>): MutableList<ListItem> {
        list
            .firstOrNull { (it is Offer && it.kind == offerId) || (it is StopOffer && it.offerId == offerId) }
            ?.let { item ->
                val idx = list.indexOf(item)
                when (item) {
                    is Offer -> {
                        list.removeAt(idx)
                        // If the start marker is the only row left, the list is cleared.
                        if (list.size == 1 && list[0] is MarkerOffer) {
                            list.clear()
                        }
                    }

                    is StopOffer -> {
                        list.removeAt(idx)
                        val stopOffers = list.filterIsInstance<StopOffer>()
                        if (stopOffers.isEmpty()) {
                            // The removed row was the last stop offer, so with the built layout
                            // the row just above it is the end marker.
                            list.removeAt(idx - 1)
                        }
                    }
                }
            }

        return list
    }

    @JvmStatic
    fun upsertOffer(offerList: List<ListItem>, offer: Offer): MutableList<ListItem> {
        val list = offerList.toMutableList()
        if (list.isNotEmpty()) {
            val offerExistsIndex = list.indexOfFirst { it is Offer && it.kind == offer.kind }
            if (offerExistsIndex != -1) {
                //offer exists, just update it
                list[offerExistsIndex] = offer
            } else {
                //list contains some other Offers and markers, add new offer on top
                val topMarkerIndex = list.indexOfFirst { isStartMarker(it) }
                list.add(topMarkerIndex + 1, offer)
            }
        } else {
            //empty list: add the top padding marker and the offer
            list.add(MarkerOffer(21, offer.pair!!, null))
            list.add(offer)
        }
        return list
    }

    @JvmStatic
    fun removeStopOffer(
        offerList: MutableList<ListItem>,
        offer: market.offers.Offer
    ): MutableList<ListItem> {
        offerList
            .firstOrNull { it is StopOffer && it.offerId == offer.id }
            ?.let { offerList.remove(it) }

        if (offerList.none { it is StopOffer }) {
            offerList.firstOrNull { isEndMarker(it) }?.let {
                offerList.remove(it)
            }
        }

        if (offerList.size == 1) {
            offerList.clear()
        }
        return offerList
    }

    @JvmStatic
    fun upsertStopOffer(offerList: MutableList<ListItem>, offer: market.offers.Offer): MutableList<ListItem> {
        val list = offerList.toMutableList()
        val idx = list.indexOfFirst { it is StopOffer && it.offerId == offer.id }
        addMarkers(list, offer)
        return if (idx == -1) {
            val endPaddingIndex = list.indexOfFirst { isEndMarker(it) }
            // A new stop offer goes directly under the end marker, at the top of the stop section.
            list.add(endPaddingIndex + 1, StopOffer(offer))
            list
        } else {
            list[idx] = StopOffer(offer)
            list
        }
    }

    /**
     * Needs offer.marketInfo to be non-null whenever a marker is created.
     */
    private fun addMarkers(list: MutableList<ListItem>, offer: market.offers.Offer) {
        if (list.isEmpty()) {
            list.add(MarkerOffer(21, offer.marketInfo!!, null))
            list.add(MarkerOffer(22, offer.marketInfo!!, null))
        } else if (list.none { isEndMarker(it) }) {
            // A list with offers but no stop section gets its end marker appended after those
            // offers.
            list.add(MarkerOffer(22, offer.marketInfo!!, null))
        }
    }

    // marker type 21 is the top padding row, 22 the end padding row
    private fun isStartMarker(item: ListItem): Boolean =
        item is MarkerOffer && item.type == 21

    private fun isEndMarker(item: ListItem): Boolean =
        item is MarkerOffer && item.type == 22
}
