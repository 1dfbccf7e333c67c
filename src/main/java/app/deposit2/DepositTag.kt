/*
 * Typed extra deposit parameters, each carrying its raw parameter name and value. The rawName of
 * each typed tag matches the name that create maps to it, so a tag made by create reports the same
 * raw name it was built from.
 */
package app.deposit2

sealed class DepositTag {
    abstract val rawName: String
    abstract val value: String

    data class MemoId(override val value: String) : DepositTag() {
        override val rawName = "memoId"
    }

    data class DestinationTag(override val value: String) : DepositTag() {
        override  val rawName = "dt"
    }

    data class NotYetImplemented(override val rawName: String, override val value: String) : DepositTag()

    companion object {
        // Picks the tag type by its raw parameter name; unknown names are kept as NotYetImplemented
        fun create(rawName: String, value: String): DepositTag {
            // The match is exact and case-sensitive, so "DT" becomes NotYetImplemented.
            return when (rawName) {
                "dt" -> DestinationTag(value)
                "memoId" -> MemoId(value)
                else -> NotYetImplemented(rawName, value)
            }
        }
    }
}
