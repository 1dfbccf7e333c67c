package net.ixmedor.bitcoin.authorization.changePin

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import androidx.fragment.app.Fragment
import dagger.android.support.DaggerAppCompatActivity as BaseActivity
import javax.inject.Inject
import net.ixmedor.bitcoin.R
import net.ixmedor.bitcoin.authorization.launcher.LauncherActivity
import app.pin.PinFragment
import app.pin.PinListener
import app.resources2.ViewIds
import user.UserManager

class ChangePinActivity : BaseActivity(), PinListener {

    @Inject
    lateinit var userManager: UserManager
    private lateinit var pinFragment: PinFragment
    private var fingerprintEnabled: Boolean = false

    // Views already looked up, by id.
    val viewCache: MutableMap<Int, View> = LinkedHashMap()

    // Configures the UI and shows the PIN fragment.
    private fun setupButtons() {
        (findViewCached(ViewIds.logo) as ImageView).visibility = View.VISIBLE

        (findViewCached(ViewIds.closeButton) as ImageView).visibility = View.VISIBLE
        (findViewCached(ViewIds.closeButton) as ImageView).setOnClickListener {
            // The lambda's this is the activity, since the lambda is not an extension; the clicked
            // view is passed along but not used.
            closeOnClick(this, it)
        }

        showPinFragment()
    }

    // Closes the activity.
    private fun closeOnClick(activity: ChangePinActivity, view: View) {
        activity.finish()
    }

    // Shows a Fragment in the container.
    private fun showFragment(fragment: Fragment) {
        val transaction = supportFragmentManager.beginTransaction()
        // replace removes whatever fragment the container held before; the class simple name
        // serves as the tag.
        transaction.replace(R.id.loginFragmentContainer, fragment, fragment.javaClass.simpleName)
        transaction.commit()
    }

    // Creates and shows the PIN fragment.
    private fun showPinFragment() {
        // The fragment is kept in a field so onPinChangeRequested can switch its type later; that
        // handler needs setupButtons to have run first.
        pinFragment = PinFragment.newInstance(1)
        showFragment(pinFragment)
    }

    // Looks up a view by id, caching the result.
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

    // Sets up activity UI.
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_login)
        setupButtons()
    }

    // Completes the flow when PIN creation succeeds.
    override fun onPinCreated() {
        setResult(Activity.RESULT_OK)
        finish()
    }

    // Restarts the launcher with cleared task.
    private fun restartToLauncher() {
        val intent = Intent(this, LauncherActivity::class.java)
        // CLEAR_TASK together with NEW_TASK drops every activity in the task, so after logout Back
        // cannot return to screens that needed authorization.
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
        startActivity(intent)
        finish()
    }

    // Logs out and forces a launcher restart.
    fun logoutAndRestart() {
        // Logout happens before navigation, so the launcher starts with the user already signed
        // out.
        userManager.logout()
        restartToLauncher()
    }

    // Forwards the change request to the PIN fragment.
    override fun onPinChangeRequested() {
        pinFragment.setPinType(0)
    }

    override fun isFingerprintEnabled(): Boolean {
        return fingerprintEnabled
    }

    // No-op.
    override fun onPinSuccess() {
    }

    // Logs out and returns to the launcher.
    override fun onPinFailure() {
        // A failed PIN while changing it ends the session rather than just closing this screen.
        logoutAndRestart()
    }
}
