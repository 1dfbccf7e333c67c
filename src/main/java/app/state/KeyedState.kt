package app.state

/**
 * A KeyedState holds a value for each key and can also be
 * invoked with a key to get the corresponding value.
 */
interface KeyedState<T : Any?, V : Any?> : State<V>, (T) -> V {
    /**
     * Get an Editor for this KeyedState.
     */
    fun getEditor(): Editor<T, V>

    /**
     * Get the value held for the given key.
     *
     * @return A value for the given key.
     */
    operator fun get(key: T): V

    /**
     * An Editor for a KeyedState, invoked with a key to get the corresponding value.
     */
    interface Editor<T : Any?, V : Any?> : Accessor, (T) -> V
}
