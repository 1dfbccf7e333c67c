/*
 * Declares three named marker symbols, exposed as static fields.
 */
package slots

import kotlinx.coroutines.internal.Symbol as w_2

@JvmField
val nullSymbol = w_2("NULL")

@JvmField
val uninitializedSymbol = w_2("UNINITIALIZED")

@JvmField
val doneSymbol = w_2("DONE")
