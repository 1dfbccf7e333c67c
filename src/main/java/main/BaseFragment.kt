/*
 * Base for screens that share one lifecycle. Once the view exists it injects itself through the
 * main view's navigator and sets up views; once the activity is created it observes maintenance
 * and wires listeners. A retry reruns loadData, and maintenance changes switch the main view
 * between its maintenance screen and banner.
 */
package main

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import app.viewmodel.ViewModelFactory

abstract class BaseFragment : Fragment(), RetryListener {
    /**
     * Set by injection in onViewCreated, so it must not be read before then.
     */
    lateinit var viewModelFactory: ViewModelFactory
    /**
     * Emptied when the view is destroyed; subclasses can extend this by overriding clearViewCache.
     */
    private val viewCache = mutableMapOf<Int, View>()

    protected abstract val mainView: MainView

    /**
     * Nullable, so screens without a maintenance view model skip observation entirely.
     */
    protected abstract val maintenanceViewModel: MaintenanceViewModel?

    private val onMaintenanceChangedObserver = Observer<Boolean> {
        onMaintenanceChanged(it)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        clearViewCache()
    }

    /**
     * Injection and the views' setup run here, before the subclasses' own onViewCreated uses them.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Injection runs before setupViews so that views set up there can rely on injected fields.
        mainView.navigator.injectBaseFragment(this)
        setupViews()
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        observeMaintenance()
        setupListeners()
    }

    protected abstract fun setupViews()

    protected abstract fun setupListeners()

    protected abstract fun loadData()

    private fun observeMaintenance() {
        maintenanceViewModel?.let {
            // The fragment itself is the lifecycle owner, so updates stop once the fragment is
            // destroyed.
            it.maintenanceState.observe(this, onMaintenanceChangedObserver)
        }
    }

    private fun onMaintenanceChanged(isUnderMaintenance: Boolean) {
        if (isUnderMaintenance) {
            mainView.showMaintenance()
        } else {
            mainView.showBanner()
        }
    }

    /**
     * Retrying only reruns loadData; nothing is reset first.
     */
    override fun onRetry() {
        loadData()
    }

    open fun clearViewCache() {
        viewCache.clear()
    }
}
