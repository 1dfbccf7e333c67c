/*
 * Writable extras seeded at construction with another instance's entries; set adds or replaces
 * values.
 */
package app.viewmodel2

import app.viewmodel2.CreationExtras.ExtrasKey

class MutableExtras constructor(initialExtras: CreationExtras = CreationExtras.EmptyExtras) : CreationExtras() {

	init {
		extras.putAll(initialExtras.extras)
	}

	override fun <T> get(key: ExtrasKey<T>): T? {
		return extras[key] as? T
	}

	operator fun <T> set(key: ExtrasKey<T>, t: T) {
		extras[key] = t
	}
}
