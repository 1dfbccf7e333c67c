/*
 * Shows the settings list in a RecyclerView and passes user changes to SettingsViewModel.
 * Injection runs through the listener's navigator before the view model is fetched, since the
 * factory must be set first. setupViews builds the adapter from the view model's items and
 * registers this fragment as its listener, so list changes come back through onOptionChanged and
 * onSwitchToggled.
 */
package app.settings

import android.os.Bundle
import android.widget.Switch
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import passwordchange.BaseFragment
import javax.inject.Inject
import androidx.recyclerview.widget.RecyclerView
import app.resources2.ViewIds
import settings.list.DividerItemDecoration
import settings.list.SettingsAdapter

class SettingsFragment : BaseFragment(), SettingsAdapter.SettingsListener {

    override val optionId = 2131954898

    @Inject
    lateinit var viewModelFactory: ViewModelProvider.Factory
    private lateinit var viewModel: SettingsViewModel
    private lateinit var adapter: SettingsAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        listener.navigator.inject(this)
        viewModel = ViewModelProviders.of(this, viewModelFactory).get(SettingsViewModel::class.java)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onOptionChanged(settingId: String) {
        // The view model receives the adapter's index for the setting as its value.
        viewModel.applySetting(settingId, adapter.indexOfSetting(settingId))
    }

    override fun onSwitchToggled(setting: String, enabled: Boolean, settingSwitch: Switch) {
        // The switch view itself is not used; only the setting name and new state are passed on.
        viewModel.applyBooleanSetting(setting, enabled)
    }

    override fun setupViews() {
        adapter = SettingsAdapter(viewModel.getSettings(), this)
        // The list is looked up by id on the fragment's root view, so this must run after the view
        // exists.
        requireView().findViewById<RecyclerView>(ViewIds.settingsRecyclerView).run {
            layoutManager = LinearLayoutManager(this@SettingsFragment.context)
            adapter = this@SettingsFragment.adapter
            addItemDecoration(DividerItemDecoration(activity!!, 1))
        }
    }
}
