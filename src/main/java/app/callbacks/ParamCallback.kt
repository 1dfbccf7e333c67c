/*
 * Single-method callback that takes one clicked item and returns a result.
 */
package app.callbacks

interface ParamCallback<in P1, out R> : Function<R> {

    fun onItemClick(item: P1): R
}
