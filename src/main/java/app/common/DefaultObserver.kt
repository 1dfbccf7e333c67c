/*
 * Declares a view model that adds nothing to BaseViewModel.
 */
package app.common

import ui.base.BaseViewModel

class DefaultObserver : BaseViewModel()
