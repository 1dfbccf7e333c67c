/*
 * Orders offers and stop offers for display. Each method splits its input into a "Buy" group and
 * everything else, sorts each group by price or by stop rate, then concatenates the two groups.
 * Ascending sorts both groups low to high and puts the Buy group first. Descending sorts both high
 * to low and puts the other group first. Both methods build new lists and leave the input list as
 * it was.
 */
package app.exchange.presentation

import offer.Offer
import offers.stop.StopOffer

class OfferSorter {
    enum class OfferSortType() {
        RATE_ASCENDING,
        RATE_DESCENDING
    }

    fun sortOffers(sortType: OfferSortType, offers: List<Offer>): List<Offer> {
        val buyOffers = arrayListOf<Offer>()
        val sellOffers = arrayListOf<Offer>()

        // The match is exact and case-sensitive, and for Offer the field tested is baseCurrency.
        // Any other value, including a different spelling or case, lands in the sell group.
        offers.forEach { offer ->
            if (offer.baseCurrency == "Buy") {
                buyOffers.add(offer)
            } else {
                sellOffers.add(offer)
            }
        }

        // sortedWith is stable, so offers with equal prices keep their input order; compareValues
        // ranks a null below any value, so nulls would lead in ascending order and trail in
        // descending.
        val sortedBuyOfferList = when (sortType) {
            OfferSortType.RATE_ASCENDING -> buyOffers.sortedWith { offerA, offerB ->
                compareValues(offerA.priceValue, offerB.priceValue)
            }
            // Swapping the arguments reverses the order without calling reversed(), so equal
            // prices still keep their input order.
            OfferSortType.RATE_DESCENDING -> buyOffers.sortedWith { offerA, offerB ->
                compareValues(offerB.priceValue, offerA.priceValue)
            }
        }

        val sortedSellOfferList = when (sortType) {
            OfferSortType.RATE_ASCENDING -> sellOffers.sortedWith { offerA, offerB ->
                compareValues(offerA.priceValue, offerB.priceValue)
            }
            OfferSortType.RATE_DESCENDING -> sellOffers.sortedWith { offerA, offerB ->
                compareValues(offerB.priceValue, offerA.priceValue)
            }
        }

        // Ascending puts buy offers first, descending puts sell offers first.
        return when (sortType) {
            // Example: buy prices 3 and 1 with sell price 2 give ascending [buy 1, buy 3, sell 2]
            // and descending [sell 2, buy 3, buy 1].
            OfferSortType.RATE_ASCENDING -> sortedBuyOfferList + sortedSellOfferList
            OfferSortType.RATE_DESCENDING -> sortedSellOfferList + sortedBuyOfferList
        }
    }

    /**
     * Uses the same split, sort and concatenation as sortOffers, but tests offerType and compares
     * stopRate. A change to the ordering in one method is not carried over to the other.
     */
    fun sortStopOffers(sortType: OfferSortType, stopOffers: List<StopOffer>): List<StopOffer> {
        val buyOffers = arrayListOf<StopOffer>()
        val sellOffers = arrayListOf<StopOffer>()

        stopOffers.forEach { offer ->
            if (offer.offerType == "Buy") {
                buyOffers.add(offer)
            } else {
                sellOffers.add(offer)
            }
        }

        val sortedBuyOfferList = when (sortType) {
            OfferSortType.RATE_ASCENDING -> buyOffers.sortedWith { offerA, offerB ->
                compareValues(offerA.stopRate, offerB.stopRate)
            }
            OfferSortType.RATE_DESCENDING -> buyOffers.sortedWith { offerA, offerB ->
                compareValues(offerB.stopRate, offerA.stopRate)
            }
        }

        val sortedSellOfferList = when (sortType) {
            OfferSortType.RATE_ASCENDING -> sellOffers.sortedWith { offerA, offerB ->
                compareValues(offerA.stopRate, offerB.stopRate)
            }
            OfferSortType.RATE_DESCENDING -> sellOffers.sortedWith { offerA, offerB ->
                compareValues(offerB.stopRate, offerA.stopRate)
            }
        }

        // Example: buy stop rates 5 and 7 with sell stop rate 6 give ascending [buy 5, buy 7, sell
        // 6] and descending [sell 6, buy 7, buy 5].
        return when (sortType) {
            OfferSortType.RATE_ASCENDING -> sortedBuyOfferList + sortedSellOfferList
            OfferSortType.RATE_DESCENDING -> sortedSellOfferList + sortedBuyOfferList
        }
    }
}
