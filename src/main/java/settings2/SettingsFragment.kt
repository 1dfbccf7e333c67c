/*
 * Shows the settings list and routes each tapped item to the host activity or to a logout or
 * unregister flow. onAttach stores the host as the listener, onCreate uses its navigator for
 * injection and then builds the view model, and onViewCreated fills the list and subscribes to
 * LiveData. Confirming the dialog calls setPushEnabled, which asks the view model to log out or to
 * unregister. The view model's unregisterEvent then triggers listener.logout().
 */
package settings2

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Switch
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import analytics.AnalyticsEvents
import app.api.WebLinks
import app.di.AppComponent
import app.market.ui.EventObserver
import app.resources2.ViewIds
import javax.inject.Inject
import main.NotificationSwitchListener
import net.ixmedor.bitcoin.R
import net.ixmedor.bitcoin.account.settings.main.WebViewActivity
import settings.list.SettingsAdapter
import settings.list.DividerItemDecoration as SettingsDividerDecoration

class SettingsFragment : Fragment(), SettingsAdapter.SettingsListener {

    /**
     * The host activity must implement this contract. canNavigate gates every tapped item, and
     * navigator supplies the injector used in onCreate.
     */
    interface SettingsFragmentListener {
        fun openAlertSettings()
        fun openSecurity()
        fun openInterfaceSettings()
        fun openLibraries()
        fun openDefaultCurrency()
        fun openHelp()
        fun canNavigate(): Boolean
        fun logout()
        val navigator: AppComponent
    }

    private lateinit var listener: SettingsFragmentListener

    private lateinit var viewModel: SettingsViewModel

    @Inject
    lateinit var viewModelFactory: ViewModelProvider.Factory

    @Inject
    lateinit var analyticsReporter: AnalyticsEvents

    // true unregisters the device, false only logs the user out
    private fun setPushEnabled(enabled: Boolean) {
        if (enabled) {
            analyticsReporter.logDeviceUnregistered()
            viewModel.unregisterDevice()
        } else {
            analyticsReporter.logLogout()
            viewModel.logout()
        }
    }

    /**
     * Uses requireView, so it works only after the view exists, which is why it is called from
     * onViewCreated. The view model picks the items by whether the user is a guest.
     */
    private fun setupRecyclerView() {
        val settings = viewModel.getTopics()
        val adapter = SettingsAdapter(settings, this)
        requireView().findViewById<RecyclerView>(ViewIds.settings_list).layoutManager = LinearLayoutManager(context)
        requireView().findViewById<RecyclerView>(ViewIds.settings_list).adapter = adapter
        requireView().findViewById<RecyclerView>(ViewIds.settings_list).addItemDecoration(
            SettingsDividerDecoration(
                context!!,
                1
            )
        )
    }

    private fun showConfirmDialog(unregister: Boolean) {
        val context = context!!
        // The flag is used twice: once for the dialog's message and, on confirm, as the argument
        // to setPushEnabled. So true ends in unregisterDevice and false ends in logout.
        LogoutDialog(context, unregister, { setPushEnabled(unregister) }).show()
    }

    private fun openLegalPage() {
        val intent = Intent(context, WebViewActivity::class.java)
        // SINGLE_TOP reuses a WebViewActivity already on top instead of stacking a second one.
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
        intent.putExtra("webViewKey", WebLinks.legalUrl())
        analyticsReporter.logLegalInformationSetting()
        startActivity(intent)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // A host that lacks the listener fails here instead of at the first listener call.
        if (context is SettingsFragmentListener) {
            listener = context
        } else {
            throw RuntimeException(context.toString() + " must implement SettingsFragmentInteractionListener")
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Injection must come first because it fills viewModelFactory. The listener is already set
        // because onAttach runs before onCreate.
        listener.navigator.inject(this)
        viewModel = ViewModelProvider(this, viewModelFactory).get(SettingsViewModel::class.java)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_user_settings, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupRecyclerView()
        view.findViewById<TextView>(ViewIds.version_info).text = getString(
            R.string.version_info,
            "1.1.43",
            153
        )

        // Fires after the view model finishes a logout, whether the user logged out directly or
        // after unregistering.
        viewModel.unregisterEvent.observe(viewLifecycleOwner, EventObserver{
            listener.logout()
        })

        // True while the unregister chain runs and false when it ends. The flag is passed on only
        // if the activity implements NotificationSwitchListener.
        viewModel.unregisterInProgress.observe(viewLifecycleOwner) {
            val activity = activity
            if (activity is NotificationSwitchListener) {
                activity.onSwitchChanged(it)
            }
        }

    }

    private fun handleSettingSelected(settingId: String) {
        // A tap is dropped when the host forbids navigation, and an unknown id falls through
        // without effect. Example: "unregisterDevice" opens the dialog with unregister=true, and
        // confirming it ends in viewModel.unregisterDevice().
        if (listener.canNavigate()) {
            when(settingId) {
                "interface" -> listener.openInterfaceSettings()
                "security" -> listener.openSecurity()
                "alerts" -> listener.openAlertSettings()
                "libraries" -> listener.openLibraries()
                "defaultCurrencyName" -> listener.openDefaultCurrency()
                "help_me_please" -> listener.openHelp()
                "restartApplication" -> showConfirmDialog(false)
                "unregisterDevice" -> showConfirmDialog(true)
                "legal" -> openLegalPage()
            }
        }
    }

    override fun onOptionChanged(settingId: String) {
        handleSettingSelected(settingId)
    }

    override fun onSwitchToggled(setting: String, enabled: Boolean, settingSwitch: Switch){

    }
}
