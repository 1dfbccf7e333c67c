package app.viewmodel2

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

/**
 * Factory that creates a [ViewModel] through the [Initializer] registered for its class
 */
class InitializerFactory(vararg initializers: Initializer<out ViewModel>) : ViewModelProvider.Factory {

	private val initializers: Array<out Initializer<out ViewModel>> = initializers

	/**
	 * The lifecycle library's Factory asks without extras.
	 */
	override fun <T : ViewModel> create(modelClass: Class<T>): T = create(modelClass, CreationExtras.EmptyExtras)

	@Suppress("UNCHECKED_CAST")
	fun <T : ViewModel> create(modelClass: Class<T>, extras: CreationExtras): T {
		var result: T? = null
		for (item in initializers)
			// Class match is exact: a subclass of a registered class is not found. The loop has no
			// break, so the last matching registration wins.
			if (item.clazz == modelClass)
				result = item.initializer.invoke(extras) as? T
		// Thrown when no registered initializer matches modelClass.
		return result ?: throw IllegalArgumentException("No initializer set for given class ${modelClass.name}")
	}
}
