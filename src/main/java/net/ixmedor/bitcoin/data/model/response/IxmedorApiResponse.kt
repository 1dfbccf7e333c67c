/*
 * Holds a call's outcome as Success with the parsed body, or as Error with a set of TwoFaState
 * values and an optional cause. Because the class is sealed, a when over it needs only these two
 * branches, as toString shows.
 */
package net.ixmedor.bitcoin.data.model.response

import app.twofa.TwoFaState

sealed class IxmedorApiResponse<out T : IxmedorBaseResponse> {
    override fun toString() = when (this) {
        is Success -> "Success: [$data]"
        is Error -> "Error: [$errors]"
    }

    class Success<out T : IxmedorBaseResponse>(val data: T) : IxmedorApiResponse<T>()

    class Error<out T : IxmedorBaseResponse>(
        val errors: Set<TwoFaState>,
        val originalThrowable: Throwable?,
    ) : IxmedorApiResponse<T>() {

        companion object {
            /**
             * An empty errors set marks a failure that maps to no TwoFaState.
             */
            fun <T : IxmedorBaseResponse> Undefined(originalThrowable: Throwable?) = Error<T>(
                errors = setOf(),
                originalThrowable = originalThrowable,
            )
        }
    }
}
