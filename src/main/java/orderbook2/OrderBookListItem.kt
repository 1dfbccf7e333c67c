/*
 * Models the rows of the order book list as a sealed hierarchy, so every when over its kinds must
 * handle Header, Bid, Ask and Rate. Each kind has an id, which the diff callback uses to match
 * rows between lists. Equality, used for the content check, covers all fields for Header and Rate
 * because they are data classes, while Bid and Ask define it by hand.
 */
package orderbook2

import app.trade2.OrderbookData

/**
 * Ask and Bid leave their "orderbook" out of "equals()" and "hashCode()", so only the displayed values are compared.
 */
sealed class OrderBookListItem {

    /**
     * Row identity for diffing, so two rows in one list should not share an id.
     */
    abstract val id: String

    data class Header(override val id: String): OrderBookListItem()
    class Bid(
            override val id: String,
            val formattedAmount: String,
            val ownOffer: Boolean,
            val formattedRate: String,
            val percentage: Int,
            val orderbook: OrderbookData) : OrderBookListItem() {

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            // Comparing runtime classes means a Bid never equals an Ask, even when every field
            // matches.
            if (javaClass != other?.javaClass) return false

            other as Bid

            if (id != other.id) return false
            if (formattedAmount != other.formattedAmount) return false
            if (ownOffer != other.ownOffer) return false
            if (formattedRate != other.formattedRate) return false
            return percentage == other.percentage
        }

        /**
         * Uses the same five fields as equals, so equal items always hash alike; each step
         * multiplies by 31 and adds the next field's hash, so with percentage 40 the last step
         * adds 40.
         */
        override fun hashCode(): Int {
            var result = id.hashCode()
            result = 31 * result + formattedAmount.hashCode()
            result = 31 * result + ownOffer.hashCode()
            result = 31 * result + formattedRate.hashCode()
            result = 31 * result + percentage
            return result
        }
    }
    class Ask(
            override val id: String,
            val formattedAmount: String,
            val ownOffer: Boolean,
            val formattedRate: String,
            val percentage: Int,
            val orderbook: OrderbookData) : OrderBookListItem() {

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (javaClass != other?.javaClass) return false

            other as Ask

            if (id != other.id) return false
            if (formattedAmount != other.formattedAmount) return false
            if (ownOffer != other.ownOffer) return false
            if (formattedRate != other.formattedRate) return false
            return percentage == other.percentage
        }

        override fun hashCode(): Int {
            var result = id.hashCode()
            result = 31 * result + formattedAmount.hashCode()
            result = 31 * result + ownOffer.hashCode()
            result = 31 * result + formattedRate.hashCode()
            result = 31 * result + percentage
            return result
        }
    }
    /**
     * rateChangeType is passed unchanged to MarketRateChangeTextView.setChange when the row is
     * bound.
     */
    data class Rate(
            override val id: String,
            val rateChangeType: Int,
            val formattedMarketRate: String,
            val formattedBidsAndAsksDifference: String): OrderBookListItem()
}
