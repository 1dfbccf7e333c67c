package app.viewmodel2

import androidx.lifecycle.ViewModel

/**
 * Pairs a [ViewModel] class with the function that creates it
 */
class Initializer<T : ViewModel>(val clazz: Class<T>, val initializer: (CreationExtras) -> T )
