/*
 * Holds the card details shown for a payment: last digits, expiry and issuer.
 */
package app.transfer.state

import app.payment2.CardIssuer

data class PaymentCardViewState(

	val lastFourNumbers: String,
	val expirationDate: String,
	val issuer: CardIssuer
)
