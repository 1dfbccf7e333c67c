/*
 * Base for activities bound to a BaseViewModel: a subclass supplies the layout, the view-model
 * class and initBinding. initBinding runs first in onCreate, before the theme is read from
 * settingsRepository and before the lazy view model is built from viewModelFactory, so those
 * lateinit fields must be ready by then. Then come setupViews, observeViewModel and
 * setupListeners, and finally the view model's one-time start. On each resume it may reopen the
 * main screen after a return from background, and it sends users who are not logged in to login or
 * the launcher. The loading stream drives one reused progress dialog, and messages go through a
 * flashbar manager.
 */
package ui.base

import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProvider
import app.balance.ui.ProgressDialog
import ui.flashbar.FlashbarManager
import net.ixmedor.bitcoin.application.TraderApp
import net.ixmedor.bitcoin.authorization.launcher.LauncherActivity
import net.ixmedor.bitcoin.authorization.login.LoginActivity
import net.ixmedor.bitcoin.main.MainActivity
import app.preferences.PreferencesRepositoryImpl
import user.UserManager
import app.viewmodel.ViewModelFactory
import kotlin.reflect.KClass

abstract class BaseActivity<ViewModel : BaseViewModel> : AppCompatActivity() {

    private var progressDialog: ProgressDialog? = null
    lateinit var viewModelFactory: ViewModelFactory

    lateinit var settingsRepository: PreferencesRepositoryImpl
    lateinit var userManager: UserManager

    private lateinit var flashbarManager: FlashbarManager
    protected val disposables = io.reactivex.disposables.CompositeDisposable()
    /**
     * Renames the JVM getter so it does not clash with getViewModel(); the instance is created on
     * first access, which needs viewModelFactory set.
     */
    @get:JvmName("viewModelValue")
    protected val viewModel: ViewModel by lazy {
        ViewModelProvider(this, viewModelFactory).get(viewModelProvider.java)
    }

    protected val compositeDisposable: io.reactivex.disposables.CompositeDisposable
        get() = disposables

    protected fun getViewModel(): ViewModel {
        return viewModel
    }

    protected fun get(): ViewModel {
        return viewModel
    }

    protected abstract val layoutId: Int

    protected abstract val viewModelProvider: KClass<ViewModel>

    protected abstract fun initBinding()

    private fun openMainActivity() {
        val intent = Intent(this, MainActivity::class.java)
        // If MainActivity is already in the task, the activities above it are finished.
        intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
        intent.putExtra(
            "should_force_tab",
            settingsRepository.getScreenAfterLogin()
        )
        startActivity(intent)
    }

    // Consumes the application's background flag.
    private fun handleAppRestart(): Boolean {
        // Returns true once per time the flag was set and resets it, so the forced tab opens once
        // per return.
        if ((application as TraderApp).isInBackground) {
            (application as TraderApp).setInBackground(false)
            return true
        }
        return false
    }

    private fun navigateAfterLogin() {
        // Registered users go to login marked as relaunched; others go to the launcher.
        val intent = if (userManager.isRegistered()) Intent(this, LoginActivity::class.java)
            .apply { putExtra("isRelaunched", true) }
        else
            Intent(this, LauncherActivity::class.java)
        startActivity(intent)
    }

    private fun hideLoader() {
        progressDialog?.dismiss()
    }

    private fun applyTheme() {
        setTheme(settingsRepository.getTheme())
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Runs before super.onCreate so injected fields exist before the theme and view model are
        // used.
        initBinding()
        super.onCreate(savedInstanceState)
        // Set before setContentView so the layout inflates with the chosen theme.
        applyTheme()
        setContentView(layoutId)
        flashbarManager = FlashbarManager()
        setupViews()
        observeViewModel()
        setupListeners()
        // start runs onStart only once per view model, so a recreated activity getting the same
        // instance does not repeat it.
        getViewModel().start()
    }

    override fun onDestroy() {
        progressDialog?.dismiss()
        progressDialog = null
        disposables.clear()
        super.onDestroy()
    }

    private fun shouldForceTab(): Boolean {
        // handleAppRestart is evaluated first, so the background flag is consumed even when the
        // stored screen is 0.
        return handleAppRestart() && settingsRepository.getScreenAfterLogin() != 0
    }

    override fun onResume() {
        super.onResume()
        if (shouldForceTab()) {
            openMainActivity()
        }
        // Checked after the tab check, so both launches can happen on one resume.
        if (!userManager.isLoggedIn()) {
            navigateAfterLogin()
        }
    }

    protected open fun setupListeners() {
    }

    protected open fun observeViewModel() {
        getViewModel().getLoadingLiveData().observe(this) { updateLoading(it) }
    }

    fun updateLoading(loading: Boolean) {
        if (loading) {
            showLoader()
        } else {
            hideLoader()
        }
    }

    private fun showLoader() {
        // One dialog is created lazily and reused for every show.
        if (progressDialog == null) {
            progressDialog = ProgressDialog(this)
        }
        progressDialog!!.show()
    }

    protected open fun setupViews() {
    }

    fun showErrorMessage(message: String) {
        // Error and info messages use the same dismissible bar.
        flashbarManager.showDismissibleTextBar(this, message)
    }


    fun showWarningMessage(message: String) {
        flashbarManager.showWarningTextBar(this, message)
    }

    fun showInfoMessage(message: String) {
        flashbarManager.showDismissibleTextBar(this, message)
    }
}
