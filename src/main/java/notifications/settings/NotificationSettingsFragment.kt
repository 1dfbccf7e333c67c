/*
 * Shows notification topics as a list of switches. The fragment injects itself through the base
 * listener's navigator and gets NotificationTopicsViewModel from the injected factory. It renders
 * the topicsLiveData outcomes: loading shows the spinner, success replaces the adapter's items and
 * error only hides the spinner. Toggling a switch passes the topic key and its new state to
 * updateTopic.
 */
package notifications.settings

import android.os.Bundle
import android.view.View
import android.widget.ProgressBar
import android.widget.Switch
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import passwordchange.BaseFragment
import settings.TopicSettingItem
import javax.inject.Inject
import app.market.ui.Outcome
import app.resources2.ViewIds
import settings.list.SettingsAdapter
import settings.list.DividerItemDecoration as SettingsDividerDecoration
import app.topic.TopicDisplayData

class NotificationSettingsFragment : BaseFragment(), SettingsAdapter.SettingsListener {

    @Inject
    lateinit var viewModelFactory: ViewModelProvider.Factory

    private lateinit var viewModel: NotificationTopicsViewModel
    private lateinit var settingsRecyclerAdapter: SettingsAdapter

    /**
     * Injection must come before the ViewModelProvider line, because that line reads the lateinit
     * factory.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        listener.navigator.inject(this)
        viewModel = ViewModelProvider(this, viewModelFactory)[NotificationTopicsViewModel::class.java]
    }

    private fun List<TopicDisplayData>.mapToSettingItem(): List<TopicSettingItem> {
        return this.map { item ->
            TopicSettingItem(item)
        }
    }

    /**
     * Kind 1 dereferences value with !!, so a success outcome must carry a list. The other kinds
     * leave the displayed list as it was.
     */
    private fun handleSettingsState(outcome: Outcome<List<TopicDisplayData>, Throwable>) {
        // Status codes: 1 = success, 2 = error, 3 = loading
        when (outcome.kind) {
            1 -> {
                requireView().findViewById<ProgressBar>(ViewIds.settingsLoadingView).visibility = View.GONE
                settingsRecyclerAdapter.setItems(outcome.value!!.mapToSettingItem())
            }
            2 -> requireView().findViewById<ProgressBar>(ViewIds.settingsLoadingView).visibility = View.GONE
            3 -> requireView().findViewById<ProgressBar>(ViewIds.settingsLoadingView).visibility = View.VISIBLE
        }
    }

    override val optionId: Int = 2131954849

    /**
     * The adapter starts with an empty list; items arrive only through handleSettingsState.
     */
    override fun setupViews() {
        settingsRecyclerAdapter = SettingsAdapter(emptyList(), this)
        with(requireView().findViewById<RecyclerView>(ViewIds.settingsRecyclerView)) {
            setHasFixedSize(true)
            layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
            adapter = settingsRecyclerAdapter
            addItemDecoration(
                SettingsDividerDecoration(
                    requireContext(),
                    1,
                )
            )
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Because the observer is tied to viewLifecycleOwner, it is detached when the view is
        // destroyed. LiveData redelivers its latest outcome to a new observer, so a recreated view
        // shows the current state without reloading.
        viewModel.topicsLiveData.observe(
            viewLifecycleOwner,
            ::handleSettingsState
        )
    }

    override fun onOptionChanged(settingId: String) {
    }

    /**
     * The switch itself is not touched here, so it stays where the user left it whatever the
     * request's outcome.
     */
    override fun onSwitchToggled(setting: String, enabled: Boolean, settingSwitch: Switch) {
        viewModel.updateTopic(setting, enabled)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
