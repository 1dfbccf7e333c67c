/*
 * Describes a payment card: CardItem holds its id, last four digits, expiry, registration link,
 * issuer, and a status of active, inactive or registration in progress.
 */
package app.cards.model

sealed class Card {
    data class CardItem(
        val id: String,
        val status: CardStatus,
        val lastFourNumbers: String,
        val expirationDate: String,
        val issuer: Issuer,
        val registrationLink: String
    ) : Card() {

        enum class CardStatus {
            ACTIVE,
            INACTIVE,
            REGISTRATION_IN_PROGRESS
        }

        enum class Issuer {
            VISA,
            MASTERCARD,
            UNKNOWN
        }
    }
}
