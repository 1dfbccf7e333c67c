/*
 * Shows the settings list and forwards the user's choices to SettingsViewModel. onCreate injects
 * the factory and creates the view model, whose result LiveData is observed for the fragment's
 * lifetime, and setupViews then fills the list from the view model's items. Turning the
 * fingerprint switch on locks that switch until a non-loading result arrives, and a failed result
 * is shown in a snackbar. Change PIN opens a separate activity, and its OK result shows a toast
 * and logs an analytics event.
 */
package app.settings.ui

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.widget.Switch
import android.widget.Toast
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.market.ui.Outcome
import passwordchange.BaseFragment
import com.google.android.material.snackbar.Snackbar
import javax.inject.Inject
import net.ixmedor.bitcoin.R
import net.ixmedor.bitcoin.authorization.changePin.ChangePinActivity
import settings.SettingItem
import settings.list.DividerItemDecoration
import settings.list.SettingsAdapter

class SettingsFragment : BaseFragment(), SettingsAdapter.SettingsListener {

    @Inject lateinit var viewModelFactory: ViewModelProvider.Factory

    private lateinit var viewModel: SettingsViewModel
    private lateinit var fingerprintSwitch: Switch
    private lateinit var adapter: SettingsAdapter

    // String resource id
    override val optionId = 2131954880

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Injection must come before setupViewModel, which reads viewModelFactory.
        listener.navigator.inject(this)
        setupViewModel()
    }

    override fun setupViews() {
        val settingItems = getSettingItems()
        adapter = SettingsAdapter(settingItems, this)
        view!!.findViewById<RecyclerView>(R.id.settingsRecyclerView).apply {
            layoutManager = LinearLayoutManager(this@SettingsFragment.context)
            adapter = this@SettingsFragment.adapter
            addItemDecoration(DividerItemDecoration(this@SettingsFragment.context!!, LinearLayoutManager.VERTICAL))
        }
    }

    /**
     * Choice settings store the adapter's index for the id as their value, and ids not listed here
     * are ignored.
     */
    override fun onOptionChanged(settingId: String) {
        when (settingId) {
            "screen_after_login" -> {
                viewModel.setScreenAfterLogin(adapter.indexOfSetting(settingId))
            }
            "require_pin_on_relaunch" -> {
                viewModel.setRelaunchPinOption(adapter.indexOfSetting(settingId))
            }
            "change_pin" -> {
                openChangePin()
            }
        }
    }

    override fun onSwitchToggled(setting: String, isOn: Boolean, settingSwitch: Switch) {
        viewModel.applySetting(setting, isOn)
        if (setting == "enable_fingerprint") {
            fingerprintSwitch = settingSwitch
            // Switching fingerprint on makes the switch unclickable until handleResult re-enables
            // it, while switching it off leaves it clickable.
            settingSwitch.isClickable = !isOn
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Other request codes and results other than OK are ignored.
        if (requestCode == REQUEST_CHANGE_PIN && resultCode == Activity.RESULT_OK) {
            Toast.makeText(activity, R.string.change_pin_success_message, Toast.LENGTH_SHORT).show()
            viewModel.logAnalyticsEvent()
        }
    }

    private fun setupViewModel() {
        viewModel = ViewModelProviders.of(this, viewModelFactory)[SettingsViewModel::class.java]
        // Posting the idle outcome before observing overwrites any result the view model still
        // holds, so the observer does not replay an old result.
        viewModel.postLoading()
        viewModel.resultLiveData.observe(
            this,
            Observer { result -> handleResult(result) }
        )
    }

    private fun handleResult(result: Outcome<Boolean, Throwable>?) {
        if (result == null) return
        // Kind 0 is loading, kind 2 is a failure
        if (result.kind == 0) return
        // Any result past the kind 0 check, success or failure, unlocks the fingerprint switch.
        enableFingerprintSwitch()
        if (result.kind == 2) {
            showError(result.error!!)
        }
    }

    private fun showError(error: Throwable) {
        val message = error.message
        // A null or empty message falls back to the generic unexpected-error text.
        if (message != null && !message.isEmpty()) {
            showSnackbar(message)
        } else {
            showSnackbar(getString(R.string.unexpected_error))
        }
    }

    private fun openChangePin() {
        val intent = Intent(activity, ChangePinActivity::class.java)
        startActivityForResult(intent, REQUEST_CHANGE_PIN)
    }

    private fun enableFingerprintSwitch() {
        this.fingerprintSwitch.isClickable = true
    }

    private fun getSettingItems(): List<SettingItem> = viewModel.getSettingItems()

    private fun showSnackbar(msg: String) =
        Snackbar.make(
            view!!,
            msg,
            Snackbar.LENGTH_LONG
        ).show()

    companion object {
        // Request code for the change PIN screen
        const val REQUEST_CHANGE_PIN = 154
    }
}
