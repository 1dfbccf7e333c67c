/*
 * Exception carrying the set of error codes that an API failure returned, with predicates that
 * test for particular codes. The no-argument constructor leaves the set empty, so every check
 * returns false, and neither constructor sets a message. Several predicates are aliases or unions
 * of others, and hasPermissionError matches a wider group of codes.
 */
package net.ixmedor.bitcoin.api.exeptions

class IxmedorApiFailException : RuntimeException {

    var errors: Set<String> = mutableSetOf()
        private set

    constructor() : super()

    constructor(errorsMessages: List<String>) : super() {
        // Converting to a HashSet drops duplicate codes; matching stays exact and case-sensitive.
        this.errors = errorsMessages.toHashSet()
    }

    fun containsAnyErrorCode(vararg errorCodes: String): Boolean {
        // Returns true when at least one of the given codes is present; calling it with no codes
        // returns false.
        return errorCodes.any { errors.contains(it) }
    }

    fun isMarketDisabled() = containsAnyErrorCode("MARKET_DISABLED")
    fun isOfferFundsScaleIssue() = containsAnyErrorCode("OFFER_FUNDS_SCALE_ISSUE")
    fun isOfferFundsNotExceedingMinimums() = containsAnyErrorCode("OFFER_FUNDS_NOT_EXCEEDING_MINIMUMS")
    fun isTickerNotFound() = containsAnyErrorCode("TICKER_NOT_FOUND")
    fun isPermissionsNotSufficient() = containsAnyErrorCode("PERMISSIONS_NOT_SUFFICIENT")
    fun isActionLimitExceeded() = containsAnyErrorCode("ACTION_LIMIT_EXCEEDED")
    fun isActionBlocked() = containsAnyErrorCode("ACTION_BLOCKED")
    fun isUserTradingDisabled() = containsAnyErrorCode("USER_TRADING_DISABLED")
    fun isMalformedRequest() = containsAnyErrorCode("MALFORMED_REQUEST")
    fun isInvalidStopRate() = containsAnyErrorCode("INVALID_STOP_RATE")
    fun isStopOrPermissionError() = this.isInvalidStopRate() || this.hasPermissionError()
    fun isPricePrecisionInvalid() = containsAnyErrorCode("PRICE_PRECISION_INVALID")
    fun isInvalidAmountPrecision() = containsAnyErrorCode("INVALID_AMOUNT_PRECISION")
    fun isUnderMaintenance() = containsAnyErrorCode("UNDER_MAINTENANCE")
    fun isBalanceCountLimitExceeded() = containsAnyErrorCode("BALANCE_COUNT_LIMIT_EXCEEDED")

    // The checks the pair screen makes of a refused offer.
    fun isStopOrderError() = isStopOrPermissionError()
    fun isBelowMinimum() = isOfferFundsNotExceedingMinimums()
    fun isMarketChanged() = isTickerNotFound()
    fun isMarketSuspended() = isMarketDisabled()
    fun isMarketClosed() = isUnderMaintenance()
    fun isTradingBlocked() = isUserTradingDisabled() || isActionBlocked()

    /**
     * This list includes PERMISSIONS_NOT_SUFFICIENT, so whenever isPermissionsNotSufficient is
     * true, this check and isStopOrPermissionError are true as well.
     */
    fun hasPermissionError() = this.containsAnyErrorCode(
        "PERMISSIONS_NOT_SUFFICIENT",
        "PERMISSION_ERROR",
        "AUTHORIZATION_UNSUCCESSFUL",
        "AUTH_PERMISSIONS_MISSING",
        "Authentication failed",
        "AUTH_UNEXPECTED_ERROR"
    )
}
