/*
 * Fragment version of the same base: dependencies are injected in onAttach before super, the
 * layout comes from getLayoutId, and the view model is scoped to this fragment. onViewCreated
 * wires listeners, then observers, then views, and then calls start, an order that differs from
 * BaseActivity. Loading and message calls are forwarded to the host activity when it is a
 * BaseActivity and are dropped otherwise. Disposables are cleared with the view, not the fragment.
 */
package ui.base

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import app.viewmodel.ViewModelFactory
import kotlin.reflect.KClass

abstract class BaseFragment<ViewModel : BaseViewModel> : Fragment() {
    lateinit var viewModelFactory: ViewModelFactory

    protected val disposables = io.reactivex.disposables.CompositeDisposable()
    @get:JvmName("viewModelValue")
    protected val viewModel: ViewModel by lazy {
        // Scoped to this fragment, so it gets its own instance rather than the host activity's.
        ViewModelProvider(this, viewModelFactory).get(getViewModelProvider().java)
    }

    protected val compositeDisposable: io.reactivex.disposables.CompositeDisposable
        get() = disposables

    protected fun getViewModel(): ViewModel {
        return viewModel
    }

    protected abstract fun getLayoutId(): Int

    protected abstract fun getViewModelProvider(): KClass<ViewModel>

    protected open fun observeViewModel() {
        // Tied to the view lifecycle, so observers go away with the view and are not added twice
        // when it is recreated.
        getViewModel().getLoadingLiveData().observe(viewLifecycleOwner) { updateLoading(it) }
    }

    protected fun updateLoading(loading: Boolean) {
        // activity is null when detached, and then nothing is shown.
        val hostActivity = activity
        var baseActivity: BaseActivity<*>? = null
        if (hostActivity is BaseActivity<*>) {
            baseActivity = hostActivity
        }

        if (baseActivity != null) {
            baseActivity.updateLoading(loading)
        }
    }

    protected open fun setupListeners() {
    }

    fun showInfoMessage(message: String) {
        val hostActivity = activity
        var baseActivity: BaseActivity<*>? = null
        if (hostActivity is BaseActivity<*>) {
            baseActivity = hostActivity
        }

        if (baseActivity != null) {
            baseActivity.showInfoMessage(message)
        }
    }


    fun showErrorMessage(message: String) {
        val hostActivity = activity
        var baseActivity: BaseActivity<*>? = null
        if (hostActivity is BaseActivity<*>) {
            baseActivity = hostActivity
        }

        if (baseActivity != null) {
            baseActivity.showErrorMessage(message)
        }
    }

    fun showWarningMessage(message: String) {
        val hostActivity = activity
        var baseActivity: BaseActivity<*>? = null
        if (hostActivity is BaseActivity<*>) {
            baseActivity = hostActivity
        }
        if (baseActivity != null) {
            baseActivity.showWarningMessage(message)
        }
    }


    protected abstract fun injectDependencies()

    override fun onAttach(context: Context) {
        // Runs before super.onAttach so injected fields are set before any later callback uses
        // them.
        this.injectDependencies()
        super.onAttach(context)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(this.getLayoutId(), container, false)
    }

    override fun onDestroyView() {
        // clear keeps the composite usable, so a view created again later can add new
        // subscriptions.
        disposables.clear()
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupListeners()
        observeViewModel()
        setupViews()
        getViewModel().start()
    }

    protected open fun setupViews() {
    }

    /**
     * Looks a view up in this fragment's view; subclasses that keep found views override it with
     * their cache.
     */
    open fun findViewCached(viewId: Int): View? {
        // Null before the view is created or after it is destroyed.
        return view?.findViewById(viewId)
    }

    /**
     * Called when subclasses drop the views they cached; this class caches none.
     */
    open fun clearViewCache() {
    }
}
