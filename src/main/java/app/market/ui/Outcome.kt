package app.market.ui

/**
 * kind decides the state; value and error may be null in any state, so check kind first.
 */
class Outcome<T, out E : Any?> private constructor(val kind: Int, val value: T?, val error: E?) {
    /**
     * The callers' other names for kind and value.
     */
    val status: Int get() = kind
    val data: T? get() = value

    companion object {
        private const val KIND_IDLE = 0
        private const val KIND_SUCCEEDED = 1
        private const val KIND_FAILED = 2
        private const val KIND_LOADING = 3

        @JvmStatic
        fun <T, E : Any?> idle(): Outcome<T, E> = Outcome(KIND_IDLE, null, null)

        @JvmStatic
        fun <T, E : Any?> succeeded(value: T): Outcome<T, E> = Outcome(KIND_SUCCEEDED, value, null)

        @JvmStatic
        fun <T, E : Any?> succeededOf(value: T): Outcome<T, E> = succeeded(value)

        /**
         * Succeeded with both a value and an error, the only factory setting both.
         */
        fun <T, E : Any?> succeededWithError(value: T, error: E): Outcome<T, E> {
            return Outcome(KIND_SUCCEEDED, value, error)
        }

        @JvmStatic
        fun <T, E : Any?> failed(): Outcome<T, E> = Outcome(KIND_FAILED, null, null)

        @JvmStatic
        fun <T, E : Any?> failedWith(error: E): Outcome<T, E> = Outcome(KIND_FAILED, null, error)

        @JvmStatic
        fun <T, E : Any?> loading(): Outcome<T, E> = Outcome(KIND_LOADING, null, null)

        /**
         * Loading can carry a value, kept while newer data is fetched.
         */
        @JvmStatic
        fun <T, E : Any?> loadingWith(value: T): Outcome<T, E> = Outcome(KIND_LOADING, value, null)

        /**
         * Loading that keeps the previous value (kind 3), shown while it is refreshed.
         */
        @JvmStatic
        fun <T, E : Any?> refreshing(value: T?): Outcome<T, E> = Outcome(KIND_LOADING, value, null)

        /**
         * kind is not checked against the KIND constants, and error is always null here.
         */
        fun <T, E : Any?> withKind(kind: Int, value: T): Outcome<T, E> = Outcome(kind, value, null)
    }

    // The state and value under the names some callers call (getData keeps off the JVM name of a
    // data property).
    fun getState(): Int = kind
    @JvmName("dataValue")
    fun getData(): T? = value
    fun value(): T? = value
}
