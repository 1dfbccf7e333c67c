/*
 * Maps error code strings from the API onto enum constants, with each constant's code equal to its
 * own name.
 */
package app.ixmedor.model

enum class ApiErrorCode(val code: String) {
    VALIDATION_ERROR("VALIDATION_ERROR"),
    ALERTS_LIMIT_EXCEEDED("ALERTS_LIMIT_EXCEEDED"),
    UNKNOWN_ERROR("UNKNOWN_ERROR"),
    INTERNAL_ERROR("INTERNAL_ERROR"),
    UNDER_MAINTENANCE("UNDER_MAINTENANCE"),
    NO_ENOUGH_FUNDS("NO_ENOUGH_FUNDS"),
    /**
     * NO_ENOUGH_FUNDS and NOT_ENOUGH_FUNDS are distinct constants, and each matches only its own
     * exact string.
     */
    NOT_ENOUGH_FUNDS("NOT_ENOUGH_FUNDS"),
    AMOUNT_TOO_LOW("AMOUNT_TOO_LOW"),
    ACCOUNT_BLOCKED("ACCOUNT_BLOCKED"),
    FAILED_TO_GENERATE_2FA_TOKEN("FAILED_TO_GENERATE_2FA_TOKEN"),
    OFFER_FUNDS_NOT_EXCEEDING_MINIMUMS("OFFER_FUNDS_NOT_EXCEEDING_MINIMUMS"),
    GOOGLE_AUTHENTICATOR_NOT_SET("GOOGLE_AUTHENTICATOR_NOT_SET"),
    USER_TRADING_DISABLED("USER_TRADING_DISABLED"),
    MIN_TRANSACTION_VALUE_NOT_REACHED("MIN_TRANSACTION_VALUE_NOT_REACHED"),
    MAX_TRANSACTION_VALUE_EXCEEDED("MAX_TRANSACTION_VALUE_EXCEEDED"),
    DAILY_LIMIT_EXCEEDED("DAILY_LIMIT_EXCEEDED"),
    MONTHLY_LIMIT_EXCEEDED("MONTHLY_LIMIT_EXCEEDED"),
    UNDEFINED("UNDEFINED");

    companion object {

        /**
         * Scans all constants with a case-sensitive match. Unmatched strings fall back to
         * UNDEFINED, which is separate from UNKNOWN_ERROR, the constant that matches that literal
         * code.
         */
        fun fromCode(code: String) = ApiErrorCode.values().find { it.code == code } ?: UNDEFINED

    }

}
