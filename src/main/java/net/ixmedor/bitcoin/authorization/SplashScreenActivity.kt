/*
 * Picks the first screen at startup. onCreate builds the view model from the injected factory and
 * may hide the banner. It then either reveals the update overlay or routes onward. An auth-key
 * deep link goes to AuthKeyActivity, an authorized user goes to LoginActivity with any market
 * pair, and anyone else goes to LauncherActivity. Views are looked up through a per-activity id
 * cache.
 */
package net.ixmedor.bitcoin.authorization

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.lifecycle.ViewModelProvider
import app.banner.BannerViewModel
import dagger.android.support.DaggerAppCompatActivity as BaseActivity
import java.util.Locale
import javax.inject.Inject
import net.ixmedor.bitcoin.R
import net.ixmedor.bitcoin.authorization.launcher.LauncherActivity
import net.ixmedor.bitcoin.authorization.login.LoginActivity
import net.ixmedor.bitcoin.authorization.login.authKey.AuthKeyActivity
import net.ixmedor.bitcoin.view.UpdateNeededOverlay
import app.resources2.ViewIds

class SplashScreenActivity : BaseActivity() {

    @Inject
    lateinit var viewModelFactory: ViewModelProvider.Factory
    private lateinit var splashViewModel: BannerViewModel

    // Views already looked up, by id.
    val viewCache: MutableMap<Int, View> = LinkedHashMap()

    // Routes based on the deep link and the authorization state.
    private fun routeFromIntent() {
        // Order matters: the deep-link check wins even for an authorized user, so a matching link
        // always opens the auth-key screen.
        when {
            isAuthKeyDeepLink(intent) -> openAuthKey()
            splashViewModel.isUserAuthorized() -> openLogin()
            else -> openLauncher()
        }
        // Applies to whichever activity was just started; this activity is not finished here, so
        // it stays in the back stack.
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
    }

    // Detects auth-key deep links.
    private fun isAuthKeyDeepLink(intent: Intent): Boolean =
        intent.data?.toString()?.lowercase(Locale.getDefault()) == "https://exchange.example/individual-clients" &&
                intent.action == Intent.ACTION_VIEW

    // Shows the update overlay when an update is required.
    private fun showUpdateOverlay() {
        val overlay = findViewCached(ViewIds.updateNeededOverlay) as UpdateNeededOverlay
        overlay.setVisibility(View.VISIBLE)
    }

    // Opens the auth key activity.
    private fun openAuthKey() {
        startActivity(Intent(this, AuthKeyActivity::class.java))
    }

    // Opens the launcher for unauthenticated users.
    private fun openLauncher() {
        startActivity(Intent(this, LauncherActivity::class.java))
    }

    // Opens the login screen.
    private fun openLogin() {
        val loginIntent = Intent(this, LoginActivity::class.java)
        // The pair is copied only when present, so LoginActivity gets no market_pair key when the
        // incoming intent had none.
        if (intent.hasExtra("market_pair")) {
            loginIntent.putExtra("market_pair", intent.getStringExtra("market_pair"))
        }
        startActivity(loginIntent)
    }

    // Looks up a view by id, caching the result.
    fun findViewCached(id: Int): View? {
        var view = viewCache[id]
        // A miss is not cached when findViewById returns null, so a later call searches the layout
        // again.
        if (view == null) {
            view = findViewById(id)
            if (view != null) {
                viewCache[id] = view
            }
        }
        return view
    }

    // Initializes the view model and routing.
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Must run before the hideBanner and shouldShowBanner calls below, which read this
        // lateinit field.
        splashViewModel = ViewModelProvider(this, viewModelFactory).get(BannerViewModel::class.java)

        setContentView(R.layout.activity_splash)
        if (intent.hasExtra(EXTRA_NAVIGATE_SETTINGS)) {
            splashViewModel.hideBanner()
        }
        // When the overlay is shown, routeFromIntent is skipped, so the user stays on this screen.
        if (splashViewModel.shouldShowBanner()) {
            showUpdateOverlay()
        } else {
            routeFromIntent()
        }
    }

    companion object {
        const val EXTRA_NAVIGATE_SETTINGS = "navigate_settings"
    }
}
