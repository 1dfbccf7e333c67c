package app.viewmodel2

/**
 * [CreationExtras] provides a key-value storage that is handed to the
 * [create][androidx.lifecycle.ViewModelProvider.Factory] function of a factory.
 */
abstract class CreationExtras {

	/**
	 * Key for the [CreationExtras]
	 *
	 * @param <T> Type of a value that this key associated with.
	 * @see get
	 */
	interface ExtrasKey<T>

	/**
	 * Empty implementation of [CreationExtras], that has no values.
	 */
	object EmptyExtras : CreationExtras() {
		/**
		 * Always returns null for every key, whatever the inherited extras map holds.
		 */
		override fun <T> get(key: ExtrasKey<T>): T? {
			return null
		}
	}

	/**
	 * Backing storage that MutableExtras reads and writes; its copy constructor takes entries from
	 * here.
	 */
	val extras = mutableMapOf<ExtrasKey<*>, Any?>()

	/**
	 * Returns current value associated with a given `key`
	 */
	abstract operator fun <T> get(key: ExtrasKey<T>): T?
}
