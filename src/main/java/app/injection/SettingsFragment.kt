/*
 * Shows the settings screen as a RecyclerView list and sends the user's changes to
 * SettingsViewModel. onCreate injects the fragment and only then builds the view model, because
 * the factory it needs is filled in by that injection. setupViews loads the items from the view
 * model into a SettingsAdapter that calls back into this fragment. Child views are looked up once
 * and cached in views, and onDestroyView empties that cache so lookups never return views from a
 * destroyed layout.
 */
package app.injection

import android.os.Bundle
import android.view.View
import android.widget.Switch
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.resources2.ViewIds
import javax.inject.Inject
import passwordchange.BaseFragment
import settings.list.DividerItemDecoration
import settings.list.SettingsAdapter

class SettingsFragment : BaseFragment() , SettingsAdapter.SettingsListener {

    @Inject
    internal lateinit var viewModelFactory: ViewModelProvider.Factory

    private val layoutRes: Int = 2131954632

    private lateinit var adapter: SettingsAdapter
    private lateinit var viewModel: SettingsViewModel
    @JvmField
    val views: MutableMap<Int, View> = mutableMapOf()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must come before the ViewModelProviders call below, since viewModelFactory is lateinit
        // and reading it earlier would throw.
        listener.navigator.inject(this)
        viewModel = ViewModelProviders.of(this, viewModelFactory)
            .get(SettingsViewModel::class.java)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        clearNestedViews()
    }

    /**
     * Creates adapter, which onOptionChanged later reads, so option callbacks depend on this
     * having run first.
     */
    override fun setupViews() {
        val items = getItems()
        adapter = SettingsAdapter(items, this)
        (findView(ViewIds.settingsRecyclerView) as RecyclerView).layoutManager = LinearLayoutManager(context)
        (findView(ViewIds.settingsRecyclerView) as RecyclerView).adapter = adapter
        (findView(ViewIds.settingsRecyclerView) as RecyclerView).addItemDecoration(
            DividerItemDecoration(
                context!!,
                1
            )
        )
    }

    /**
     * Takes the list from the view model at the time setupViews runs; later changes to the
     * settings do not refresh the adapter here.
     */
    private fun getItems() = viewModel.getSettings()

    override fun clearNestedViews() {
        views.clear()
    }

    fun findView(idRes: Int): View? {
        // A hit returns the cached view; on a miss the lambda returns null from findView itself,
        // so a missing id (or no view yet) is never cached and is looked up again next time.
        return views.getOrPut(idRes) { view?.findViewById(idRes) ?: return null }
    }

    override val optionId get() = layoutRes

    /**
     * Only the "volume" key is handled; toggles for any other key are ignored.
     */
    override fun onSwitchToggled(setting: String, checked: Boolean, settingSwitch: Switch) {
        when (setting) {
            "volume" -> {
                viewModel.setVolumeEnabled(checked)
            }
        }
    }

    override fun onOptionChanged(setting: String) {
        when (setting) {
            "market_rate_change" -> {
                // Passes the row position the adapter reports for this setting as the option id.
                viewModel.updateMarketRate(adapter.indexOfSetting(setting))
            }
        }
    }
}
