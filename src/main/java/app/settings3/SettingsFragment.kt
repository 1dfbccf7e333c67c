/*
 * Shows a list of currency settings. onCreate injects dependencies and gets a SettingsViewModel;
 * setupViews fills a RecyclerView with the view model's items and passes the stored currency to
 * the adapter. Choosing an option sends its id back to the view model for saving. setupViews reads
 * viewModel, which only exists after onCreate has run.
 */
package app.settings3

import android.widget.Switch
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.resources2.ViewIds
import passwordchange.BaseFragment
import javax.inject.Inject
import settings.list.DividerItemDecoration
import settings.list.SettingsAdapter
import settings.list.SettingsAdapter.SettingsListener

class SettingsFragment : BaseFragment(), SettingsListener {

    @Inject
    lateinit var viewModelFactory: ViewModelProvider.Factory

    private lateinit var viewModel: SettingsViewModel

    override fun onCreate(savedInstanceState: android.os.Bundle?) {
        super.onCreate(savedInstanceState)
        // Injection has to come before the next line, because viewModelFactory is lateinit and
        // reading it earlier throws.
        listener.navigator.inject(this)
        // Scoped to this fragment, so the same view model instance is returned while the fragment
        // is alive.
        viewModel = ViewModelProvider(this, viewModelFactory).get(SettingsViewModel::class.java)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onSwitchToggled(setting: String, checked: Boolean, settingSwitch: Switch) {
    }

    override val optionId: Int = 2131951823

    override fun setupViews() {
        // The adapter receives this fragment as its listener, which routes option choices to
        // onOptionChanged.
        val settingsList = viewModel.getSettingsList()
        val settingsAdapter = SettingsAdapter(settingsList, this)
        requireView().findViewById<RecyclerView>(ViewIds.settingsRecyclerView).layoutManager =
            LinearLayoutManager(context)
        requireView().findViewById<RecyclerView>(ViewIds.settingsRecyclerView).adapter = settingsAdapter
        // Called after the adapter is attached, with the currency name read from preferences.
        settingsAdapter.selectSettingType(viewModel.getSettingValue())
        requireView().findViewById<RecyclerView>(ViewIds.settingsRecyclerView).addItemDecoration(
            DividerItemDecoration(context!!, 1)
        )
    }

    /**
     * Saves the chosen item's id as the currency name; the list on screen is not rebuilt here.
     */
    override fun onOptionChanged(settingId: String) {
        viewModel.setCurrency(settingId)
    }
}
