/*
 * Describes one saved card: last four digits, issuer, expiry, active flag and registration state
 * with its link.
 */
package app.payment2

data class PaymentCard(
    val id: String,
    val lastFourNumbers: String,
    val issuer: CardIssuer,
    val expirationDate: String,
    val isActive: Boolean,
    val isRegistrationInProgress: Boolean,
    val registrationLink: String,
)
