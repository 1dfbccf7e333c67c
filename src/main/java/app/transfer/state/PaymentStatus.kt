/*
 * Maps raw payment status strings to enum values.
 */
package app.transfer.state

enum class PaymentStatus(val rawValue: String) {
    NEW("NEW"),
    PENDING("PENDING"),
    WAITING_ON_3DS_CONFIRMATION("WAITING_ON_3DS_CONFIRMATION"),
    SETTLED("SETTLED"),
    REJECTED("REJECTED"),
    ERROR("ERROR"),
    UNKNOWN("UNKNOWN");

    companion object {
        /**
         * Matching is exact and case-sensitive, so any other string, such as "settled", maps to
         * UNKNOWN.
         */
        fun fromRawValue(rawValue: String): PaymentStatus =
            values().firstOrNull { it.rawValue == rawValue } ?: UNKNOWN
    }
}
