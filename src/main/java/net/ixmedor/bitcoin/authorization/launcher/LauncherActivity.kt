package net.ixmedor.bitcoin.authorization.launcher

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import androidx.viewpager.widget.ViewPager
import analytics.AnalyticsEvents
import dagger.android.support.DaggerAppCompatActivity as BaseActivity
import com.ogaclejapan.smarttablayout.SmartTabLayout
import javax.inject.Inject
import app.launcher.LauncherCarouselAdapter as LauncherPagerAdapter
import net.ixmedor.bitcoin.R
import net.ixmedor.bitcoin.authorization.tutorial.TutorialActivity
import net.ixmedor.bitcoin.main.MainActivity
import app.resources2.ViewIds
import user.UserManager

class LauncherActivity : BaseActivity() {

    @Inject
    lateinit var manager: UserManager

    @Inject
    lateinit var analyticsReporter: AnalyticsEvents

    /**
     * Views already looked up, by id.
     */
    val viewCache: MutableMap<Int, View> = LinkedHashMap()

    /**
     * Binds the launcher buttons to their click handlers.
     */
    private fun bindButtons() {
        (findViewCached(ViewIds.demoButton) as Button).setOnClickListener {
            // The demo button goes to the demo flow and the login button opens the tutorial; the
            // handler names do not match the buttons they sit on.
            onLoginClick(
                this,
                it
            )
        }
        (findViewCached(ViewIds.loginButton) as Button).setOnClickListener {
            onTutorialClick(
                this,
                it
            )
        }
    }

    /**
     * Finishes the launcher flow on click.
     */
    private fun onLoginClick(activity: LauncherActivity, view: View) {
        activity.finishOnboarding()
    }

    /**
     * Logs the event, updates the user manager and opens the main screen.
     */
    private fun finishOnboarding() {
        analyticsReporter.logDemoOpened()
        // Demo mode is turned on before MainActivity starts, so the main screen opens in demo
        // state.
        manager.enableDemoMode()
        openMainFromLauncher()
    }

    /**
     * Opens the tutorial flow.
     */
    private fun onTutorialClick(activity: LauncherActivity, view: View) {
        activity.analyticsReporter.logLogin()
        activity.startActivity(Intent(activity, TutorialActivity::class.java))
    }

    /**
     * Initializes the pager and its Smart Tab Layout.
     */
    private fun setupPager() {
        (findViewCached(ViewIds.launcherPager) as ViewPager).setAdapter(
            LauncherPagerAdapter()
        )
        (findViewCached(ViewIds.launcherTabs) as SmartTabLayout).setViewPager(
            findViewCached(ViewIds.launcherPager) as ViewPager

        )
    }

    /**
     * Launches the main app screen.
     */
    private fun openMainFromLauncher() {
        openMainActivity()
    }

    /**
     * Starts the main activity and clears the task.
     */
    private fun openMainActivity() {
        val intent = Intent(this, MainActivity::class.java)
        // The launcher task is cleared, so Back from the main screen does not return here.
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
        this@LauncherActivity.startActivity(intent)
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
     * Initializes launcher content.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_launcher)
        bindButtons()
        setupPager()
    }

    /**
     * Refreshes the user manager when the screen starts.
     */
    override fun onStart() {
        super.onStart()
        // Runs on every start, including a return from the tutorial, not only on first creation.
        manager.refreshState()
    }
}
