/*
 * A mutable holder filled field by field; every field stays null until assigned.
 */
package orders

/**
 * What the rate-difference warning shows of an offer about to be sent: its side ("Buy" or
 * "Sell"), and its amount and rate, both already formatted for their currencies.
 */
class OfferDetails {
    var side: String? = null
    var amount: String? = null
    var rate: String? = null
}
