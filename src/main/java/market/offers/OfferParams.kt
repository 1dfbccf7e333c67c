/*
 * The string fields amount, offer type and mode, shared by offer requests.
 */
package market.offers

interface OfferParams {
    val amount: String
    val offerType: String
    val mode: String
}
