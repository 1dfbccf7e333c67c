/*
 * A Throwable that carries a set of TwoFaState errors and an optional underlying throwable.
 */
package app.error

import app.twofa.TwoFaState

data class IxmeDorAppErrorThrowable(
    val errors: Set<TwoFaState>,
    val originalThrowable: Throwable?,
) : Throwable()
