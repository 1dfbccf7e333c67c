/*
 * Shows the theme choices as a settings list. setupViews builds the adapter from the catalog's
 * theme items and marks the stored theme as selected. The fragment acts as the adapter's listener:
 * it stores a new choice through ThemeViewModel and then calls listener.onPasswordChanged.
 * onCreate must inject viewModelFactory before the ViewModel is fetched, and setupViews relies on
 * both.
 */
package theme

import android.os.Bundle
import android.widget.Switch
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import passwordchange.BaseFragment
import app.resources2.ViewIds
import javax.inject.Inject
import settings.SettingsCatalog
import settings.list.DividerItemDecoration
import settings.list.SettingsAdapter

class ThemeSettingsFragment : BaseFragment(), SettingsAdapter.SettingsListener {

    @Inject
    lateinit var viewModelFactory: ViewModelProvider.Factory
    private lateinit var themeViewModel: ThemeViewModel

    override val optionId: Int = 2131954921

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Injection must come before the next line, which reads the lateinit factory.
        listener.navigator.inject(this)
        themeViewModel = ViewModelProviders.of(this, viewModelFactory).get(ThemeViewModel::class.java)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun setupViews() {
        val adapter = SettingsAdapter(SettingsCatalog.getThemeItems(), this)

        requireView().findViewById<RecyclerView>(ViewIds.settingsRecyclerView).layoutManager = LinearLayoutManager(context)
        requireView().findViewById<RecyclerView>(ViewIds.settingsRecyclerView).adapter = adapter
        // The selection is set after the adapter is attached, using the setting name derived from
        // the stored value.
        adapter.selectSettingType(themeViewModel.getTheme())

        // context!! throws if the fragment is not attached.
        requireView().findViewById<RecyclerView>(ViewIds.settingsRecyclerView).addItemDecoration(DividerItemDecoration(context!!, 1))
    }

    override fun onOptionChanged(settingId: String) {
        // The value stored is the mapped style resource, so a setting name the mapper does not
        // know is stored as 0.
        themeViewModel.setTheme(settingId)
        listener.onPasswordChanged()
    }

    override fun onSwitchToggled(setting: String, checked: Boolean, settingSwitch: Switch) {
        // not implemented
    }
}
