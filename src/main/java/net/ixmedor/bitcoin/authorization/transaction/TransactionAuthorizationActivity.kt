/*
 * Puts a PIN screen in front of an action and reports the outcome through the activity result. A
 * PinFragment fills the login container and calls back through PinListener. A successful PIN or a
 * PIN change request sets RESULT_OK and closes. A PIN failure logs the user out and restarts the
 * launcher in a fresh task. The close button and any pause both finish without setting a result,
 * so the caller sees the default canceled result.
 */
package net.ixmedor.bitcoin.authorization.transaction

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import app.keys.storage.ApiKeyStorage
import app.login.LoginActionListener
import app.pin.PinFragment
import app.pin.PinListener
import app.resources2.ViewIds
import dagger.android.support.DaggerAppCompatActivity as BaseActivity
import user.UserManager
import javax.inject.Inject
import net.ixmedor.bitcoin.R
import net.ixmedor.bitcoin.authorization.launcher.LauncherActivity

class TransactionAuthorizationActivity : BaseActivity(), PinListener, LoginActionListener {

    @Inject lateinit var authorizationDataSource: ApiKeyStorage
    @Inject lateinit var userManager: UserManager


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_login)

        findViewById<ImageView>(ViewIds.imageButton).visibility = View.VISIBLE
        findViewById<ImageView>(ViewIds.logoImage).visibility = View.VISIBLE
        showLoginFragment(1)
        findViewById<ImageView>(ViewIds.imageButton).setOnClickListener {
            finish()
        }
    }

    fun showLoginFragment(pageType: Int) {
        val fragment: PinFragment = PinFragment.newInstance(pageType)
        supportFragmentManager.beginTransaction()
            .replace(
                R.id.loginFragmentContainer,
                fragment,
                fragment::class.java.simpleName
            )
            .commit()
    }

    private fun finishWithSuccess() {
        setResult(Activity.RESULT_OK)
        finish()
    }

    override fun onPause() {
        super.onPause()
        // Finishing on every pause means going to the background, or any screen coming on top,
        // cancels the check instead of letting the user resume it later.
        finish()
    }

    override fun onPinSuccess() {
        finishWithSuccess()
    }

    override fun onPinChangeRequested() {
        // A change request is treated exactly like a successful entry, so the caller gets
        // RESULT_OK in both cases.
        finishWithSuccess()
    }

    override fun onPinFailure() {
        logoutAndLaunchLauncher()
    }

    override fun isFingerprintEnabled(): Boolean {
        // True only when the stored fail count equals exactly 13; any other count reports
        // fingerprint as disabled.
        return authorizationDataSource.getPinFailCount() == 13
    }

    override fun onPinCreated() {
        //No implementation needed
    }

    private fun logoutAndLaunchLauncher() {
        userManager.logout()
        startLauncherActivity()
    }

    private fun startLauncherActivity() {
        val intent = Intent(this, LauncherActivity::class.java)
        // Clearing the task removes this screen and everything below it, so back cannot return to
        // the session that was just logged out.
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
        startActivity(intent)
        finish()
    }
}
