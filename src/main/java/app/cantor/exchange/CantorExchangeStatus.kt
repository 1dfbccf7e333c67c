package app.cantor.exchange

enum class CantorExchangeStatus {
    IN_PROGRESS,
    FINISHED,
    CANCELLED,
    UNKNOWN,  // Used when the code matches no other status
    ;

    companion object {
        /**
         * Matching ignores case, so "finished" and "FINISHED" both map to FINISHED.
         */
        fun fromValue(code: String): CantorExchangeStatus {
            return values().firstOrNull {
                it.name.equals(code, ignoreCase = true)
            } ?: UNKNOWN
        }
    }
}
