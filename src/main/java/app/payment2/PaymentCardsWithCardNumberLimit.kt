/*
 * Couples a list of payment cards with a cardNumberLimit value.
 */
package app.payment2

data class PaymentCardsWithCardNumberLimit(val paymentCards: List<PaymentCard>, val cardNumberLimit: Int)
