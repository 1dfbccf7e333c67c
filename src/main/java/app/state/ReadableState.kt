package app.state

/**
 * A state whose value can be read with [get] or by invoking it.
 */
interface ReadableState<V: Any?>: State<V>, () -> V {
    /**
     * Acquire the value for this readable state.
     */
    fun get(): V
}
