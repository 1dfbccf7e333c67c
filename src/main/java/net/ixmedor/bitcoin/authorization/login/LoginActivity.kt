package net.ixmedor.bitcoin.authorization.login

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelProviders
import analytics.AnalyticsEvents
import dagger.android.support.DaggerAppCompatActivity as BaseActivity
import fingerprint.FingerprintFragment
import javax.inject.Inject
import app.login.LoginActionListener
import net.ixmedor.bitcoin.R
import net.ixmedor.bitcoin.authorization.launcher.LauncherActivity
import net.ixmedor.bitcoin.main.MainActivity
import app.pin.PinFragment
import app.pin.PinListener
import auth.session.AuthSessionViewModel
import app.resources2.ViewIds
import io.github.inflationx.viewpump.ViewPumpContextWrapper as ContextWrapperFactory

class LoginActivity : BaseActivity(), PinListener, LoginActionListener {

    @Inject
    lateinit var viewModelFactory: ViewModelProvider.Factory
    private var relaunched: Boolean = false
    private lateinit var viewModel: AuthSessionViewModel
    @Inject
    lateinit var analyticsReporter: AnalyticsEvents
    private var loading: Boolean = false

    /**
     * Views already looked up, by id.
     */
    val viewCache: MutableMap<Int, View> = LinkedHashMap()

    /**
     * Sets up the UI, observers, and initial authorization view.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_login)
        // observeViewModel also creates the view model, so it has to run before showStep reads
        // getAuthStatus.
        observeViewModel()
        // The extra is read only in onCreate; a relaunch flag that arrives later through
        // onNewIntent does not change relaunched.
        if (intent.hasExtra(EXTRA_RELAUNCHED)) {
            relaunched = intent.getBooleanExtra(EXTRA_RELAUNCHED, false)
        }
        showStep(viewModel.getAuthStatus())
    }

    /**
     * Keeps the latest intent.
     */
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        if (intent != null) {
            // A null intent is ignored so getIntent keeps the last non-null one, which
            // openMainWithPair later reads for the market pair.
            setIntent(intent)
        }
    }

    /**
     * Observes auth session results and routes to the next destination.
     */
    private fun observeViewModel() {
        viewModel = ViewModelProviders.of(this, viewModelFactory).get(AuthSessionViewModel::class.java)
        // A null event value becomes false, but both handlers ignore the value, so any emission at
        // all navigates.
        viewModel.logoutEvent.observe(this) { value -> onMainNavigate(this, value ?: false) }
        viewModel.getLoginRequiredEvent().observe(this) { value -> onLoginNavigate(this, value ?: false) }
    }

    /**
     * Finishes to the main screen.
     */
    private fun onMainNavigate(activity: LoginActivity, value: Boolean) {
        activity.finishToMain()
    }

    /**
     * Shows the fingerprint step.
     */
    private fun onLoginNavigate(activity: LoginActivity, value: Boolean) {
        activity.showLoginScreen()
    }

    /**
     * Shows the PIN fragment for the given step.
     */
    fun showStep(pinType: Int) {
        showLogo()
        // Clearing the back stack before replacing keeps Back from bringing up an earlier step of
        // this flow.
        popBackStack()
        showFragment(PinFragment.newInstance(pinType))
    }

    /**
     * Shows the logo.
     */
    private fun showLogo() {
        (findViewCached(ViewIds.logo) as ImageView).visibility = View.VISIBLE
    }

    /**
     * Clears the back stack.
     */
    private fun popBackStack() {
        // A null name with INCLUSIVE pops every entry; the pop is asynchronous and runs before the
        // replace that follows it.
        supportFragmentManager.popBackStack(
            null,
            FragmentManager.POP_BACK_STACK_INCLUSIVE
        )
    }

    /**
     * Replaces the container with the provided authorization fragment.
     */
    private fun showFragment(fragment: Fragment) {
        // The loading overlay is hidden before each screen swap, so a new step is never covered by
        // a stale spinner.
        hideLoading()
        val transaction = supportFragmentManager.beginTransaction()
        transaction.replace(R.id.loginFragmentContainer, fragment, fragment.javaClass.simpleName)
        transaction.commit()
    }

    /**
     * Clears loading UI before switching to a new screen.
     */
    private fun hideLoading() {
        // The flag keeps the view from being looked up when nothing is loading; the overlay is
        // only hidden while loading is true.
        if (loading) {
            loading = false
            (findViewCached(ViewIds.loadingOverlay) as FrameLayout).visibility = View.GONE
        }
    }

    /**
     * Shows the fingerprint step.
     */
    private fun showLoginScreen() {
        showNextStep()
    }

    /**
     * Displays the fingerprint prompt.
     */
    private fun showNextStep() {
        popBackStack()
        showLogo()
        showFragment(FingerprintFragment())
    }

    /**
     * Navigates back to the main screen.
     */
    private fun finishToMain() {
        exitOrOpenMain()
    }

    /**
     * Opens the launcher screen and clears the task.
     */
    private fun openLauncher() {
        val intent = Intent(this, LauncherActivity::class.java)
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
        this@LoginActivity.startActivity(intent)
        finish()
    }

    /**
     * Clears auth screens and returns to the launcher.
     */
    private fun resetToLauncher() {
        popBackStack()
        openLauncher()
    }

    /**
     * Opens the main screen unless relaunched, then finishes.
     */
    private fun exitOrOpenMain() {
        // A relaunched instance only finishes, so whatever activity opened it comes back instead
        // of a new main task.
        if (!relaunched) {
            openMainWithPair()
        }
        finish()
    }

    override fun attachBaseContext(newBase: Context) {
        // The base context is wrapped before the activity uses any resources.
        super.attachBaseContext(ContextWrapperFactory.wrap(newBase))
    }

    /**
     * Forwards PIN success to the session view model.
     */
    override fun onPinSuccess() {
        // PIN success is passed to the view model's logout, and the logoutEvent that follows is
        // what routes to the main screen.
        viewModel.logout()
    }

    override fun isFingerprintEnabled(): Boolean = viewModel.isTwoFactorRequired()

    /**
     * Forwards the PIN change request to the session view model.
     */
    override fun onPinChangeRequested() {
        viewModel.verifySession()
    }

    /**
     * Updates auth state after the PIN is created.
     */
    override fun onPinCreated() {
        viewModel.checkAuthorization()
    }

    /**
     * Resets the flow if PIN authentication fails.
     */
    override fun onPinFailure() {
        resetToLauncher()
    }

    /**
     * Looks up a view by id, caching the result.
     */
    fun findViewCached(id: Int): View? {
        var view = viewCache[id]
        if (view == null) {
            view = findViewById(id)
            if (view != null) {
                viewCache[id] = view
            }
        }
        return view
    }

    /**
     * Reports analytics when the menu is opened.
     */
    override fun onMenuOpened(featureId: Int, menu: Menu): Boolean {
        analyticsReporter.logLoginMoreButton()
        return super.onMenuOpened(featureId, menu)
    }

    /**
     * Exits the task or routes based on the current auth state.
     */
    override fun onBackPressed() {
        hideLoading()
        when {
            // A relaunched screen exits the whole task, a logged-out user goes to the launcher,
            // and otherwise Back behaves as usual.
            relaunched -> closeTask()
            viewModel.isLoggedOut() -> openLauncher()
            else -> super.onBackPressed()
        }
    }

    /**
     * Finishes the task and pushes it to the background.
     */
    private fun closeTask() {
        // After the task is removed it is also sent to the back, so the user lands on the previous
        // app instead of on another screen of this one.
        finishAndRemoveTask()
        moveTaskToBack(true)
    }

    /**
     * Opens the main screen, optionally carrying the selected market pair.
     */
    private fun openMainWithPair() {
        val mainIntent = Intent(this, MainActivity::class.java)
        if (intent.hasExtra("market_pair")) {
            mainIntent.putExtra("market_pair", intent.getStringExtra("market_pair"))
        }
        // The task is cleared only after the market pair extra has been copied from the current
        // intent.
        mainIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
        this@LoginActivity.startActivity(mainIntent)
    }

    companion object {

        const val EXTRA_RELAUNCHED = "isRelaunched"
    }
}
