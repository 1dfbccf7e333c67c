/*
 * Maps an API failure to a single string resource id, chosen once in the init block and exposed
 * read-only as errorMessageResId. Each private predicate tests the wrapped exception for one error
 * code or condition. applyErrorCode checks them in a fixed order, so the first match wins.
 */
package app.error2

import net.ixmedor.bitcoin.api.exeptions.IxmedorApiFailException

class OfferErrorException(ixmedorApiFailException: IxmedorApiFailException) : Throwable() {
    var errorMessageResId = 0
        private set

    private fun isFlagged(exception: IxmedorApiFailException): Boolean {
        return exception.isActionLimitExceeded()
    }

    private fun isOfferNotFilled(exception: IxmedorApiFailException): Boolean {
        return exception.containsAnyErrorCode("OFFER_COULD_NOT_BE_FILLED")
    }

    private fun isFundsInsufficient(exception: IxmedorApiFailException): Boolean {
        return exception.containsAnyErrorCode("FUNDS_NOT_SUFFICIENT")
    }

    private fun isSelfTrading(exception: IxmedorApiFailException): Boolean {
        return exception.containsAnyErrorCode("SELF_TRADING")
    }

    private fun isOfferLimitExceeded(exception: IxmedorApiFailException): Boolean {
        return exception.containsAnyErrorCode("USER_OFFER_COUNT_LIMIT_EXCEEDED")
    }

    private fun isPartiallyFilledOffer(exception: IxmedorApiFailException): Boolean {
        return exception.containsAnyErrorCode("OFFER_WOULD_HAVE_BEEN_PARTIALLY_FILLED")
    }

    // Picks the message string resource for the first matching error
    private fun applyErrorCode(exception: IxmedorApiFailException) {
        // Order matters when an exception carries several codes: one with both
        // FUNDS_NOT_SUFFICIENT and SELF_TRADING gets the funds message. Anything that matches none
        // of the checks falls through to the last resource.
        errorMessageResId = if (isFundsInsufficient(exception)) {
            2131952110
        } else if (isSelfTrading(exception)) {
            2131952115
        } else if (isOfferNotFilled(exception)) {
            2131952107
        } else if (isOfferLimitExceeded(exception)) {
            2131954960
        } else if (isPartiallyFilledOffer(exception)) {
            2131954788
        } else if (isFlagged(exception)) {
            2131951646
        } else if (exception.isMarketDisabled()) {
            2131954625
        } else {
            2131954945
        }
    }

    /**
     * This runs after the property initializer above, so the zero default is replaced before the
     * object is used.
     */
    init {
        applyErrorCode(ixmedorApiFailException)
    }
}
