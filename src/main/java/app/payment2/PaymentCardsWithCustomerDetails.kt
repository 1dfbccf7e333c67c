/*
 * Couples a list of payment cards with a CustomerDetails value.
 */
package app.payment2

data class PaymentCardsWithCustomerDetails(val paymentCards: List<PaymentCard>, val customerDetails: CustomerDetails)
