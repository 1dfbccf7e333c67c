/*
 * Declares a shared empty array of unit observers as a static field.
 */
package slots

import observers.Observer

@JvmField
val emptyObservers: Array<Observer<Unit>> = emptyArray()
