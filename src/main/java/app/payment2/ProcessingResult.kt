/*
 * Sealed hierarchy of processing outcomes: Unspecified, Declined split into Pending and Blocked
 * groups, and Rejected with a detail group, so a when can branch on a whole group or a single
 * case.
 */
package app.payment2

sealed class ProcessingResult {
    object Unspecified : ProcessingResult()

    sealed class Declined : ProcessingResult() {
        sealed class Pending : Declined() {
            object Invalid : Pending()
            object Cancelled : Pending()
            object Expired : Pending()
            object Failed : Pending()
            object Approved : Pending()
            object Unavailable : Pending()
            object Timeout : Pending()
        }

        sealed class Blocked : Declined() {
            object BlockedUnknown : Blocked()
        }
    }

    /**
     * Subclasses are RejectedDetail here and NewStatus, which is declared in its own file in this
     * package.
     */
    sealed class Rejected : ProcessingResult() {
        sealed class RejectedDetail : Rejected() {
            object RejectedUnknown : RejectedDetail()
        }
    }
}
