/*
 * Maps raw verification status strings to enum cases by their rawValue.
 */
package app.payment2

enum class VerificationStatus(val rawValue: String) {
    NEW("NEW"),
    VERIFIED("VERIFIED"),
    PENDING("PENDING"),
    REJECTED("REJECTED"),
    UNKNOWN("UNKNOWN");

    companion object {
        /**
         * Matching is case-sensitive, so "new" or empty text gives UNKNOWN.
         */
        fun fromRawValue(rawValue: String) = values().find { it.rawValue == rawValue } ?: UNKNOWN
    }
}
