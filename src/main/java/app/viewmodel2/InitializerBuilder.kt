/*
 * Collects class-to-creator pairs in call order and hands them to InitializerFactory, where a
 * class added twice resolves to its later creator.
 */
package app.viewmodel2

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import kotlin.reflect.KClass

class InitializerBuilder {
	private val initializers = ArrayList<Initializer<out ViewModel>>()

	fun <T : ViewModel> addInitializer(clazz: KClass<T>, initializer: (CreationExtras) -> T) {
		initializers.add(Initializer(clazz.java, initializer))
	}

	fun build(): ViewModelProvider.Factory {
		return InitializerFactory(*initializers.toTypedArray())
	}
}
