/*
 * Shows the interface settings list and forwards item taps to the host activity, which must
 * implement the nested interactor. onAttach captures the host, setupViews builds a fresh adapter
 * from buildSettingItems, and onOptionChanged maps each tapped option id to an interactor call.
 * The push notifications entry appears only while the host does not report a verified user. When
 * push is unavailable, that entry carries a warning description.
 */
package app.settings.ui2

import android.content.Context
import android.widget.LinearLayout
import android.widget.Switch
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import passwordchange.BaseFragment
import net.ixmedor.bitcoin.R
import net.ixmedor.bitcoin.main.BaseTraderActivity
import push.PushNotificationsSupport
import app.resources2.ViewIds
import settings.DescriptionType
import settings.IconType
import settings.LabelType
import settings.SettingItem
import settings.list.DividerItemDecoration
import settings.list.SettingsAdapter

class InterfaceSettingsFragment : BaseFragment(), SettingsAdapter.SettingsListener {

    /**
     * Set in onAttach and used by onOptionChanged, so the fragment must be attached before any tap
     * is handled.
     */
    private lateinit var interfaceSettingsInteractor: InterfaceSettingsInteractor

    override val optionId: Int
        get() = 2131952191

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // A host that does not implement the interactor fails at attach time rather than on the
        // first tap.
        if (context is InterfaceSettingsInteractor) {
            interfaceSettingsInteractor = context
        } else {
            throw RuntimeException("$context must implement InterfaceSettingsInteractor")
        }
    }

    override fun setupViews() {
        // Items are rebuilt on each call, so the push entry's presence and description reflect the
        // current state.
        val settingsAdapter = SettingsAdapter(buildSettingItems(), this)

        val recyclerView = requireView().findViewById<RecyclerView>(ViewIds.settingsRecyclerView)
        recyclerView.layoutManager = LinearLayoutManager(context)
        recyclerView.adapter = settingsAdapter
        recyclerView.addItemDecoration(
            DividerItemDecoration(
                requireContext(),
                LinearLayout.VERTICAL,
            )
        )
    }

    /**
     * Required by the listener interface; no switch items are built here, so this has nothing to
     * act on.
     */
    override fun onSwitchToggled(setting: String, checked: Boolean, settingSwitch: Switch) {
    }

    /**
     * Ids must match the optionId values set in buildSettingItems; any other id is ignored.
     */
    override fun onOptionChanged(settingId: String) {
        when (settingId) {
            "theme" -> interfaceSettingsInteractor.onThemeClicked()
            "stock_exchange" -> interfaceSettingsInteractor.onStockExchangeClicked()
            "markets" -> interfaceSettingsInteractor.onMarketsClicked()
            "push_notifications" -> interfaceSettingsInteractor.onNotificationsClicked()
        }
    }

    /**
     * Rebuilds the list, for instance after verification or push availability has changed.
     */
    fun reloadSettings() {
        setupViews()
    }

    private fun buildSettingItems(): List<SettingItem> {
        val items = mutableListOf<SettingItem>()

        // 1. Theme selection
        items.add(
            SettingItem(
                optionId = "theme",
                iconType = IconType.ResourceId(R.drawable.ic_settings_theme),
                labelType = LabelType.ResourceId(2131954921),
                descriptionType = DescriptionType.EmptyDescription,
                sectionType = 2,
            )
        )

        // 2. Markets
        items.add(
            SettingItem(
                optionId = "markets",
                iconType = IconType.ResourceId(R.drawable.ic_settings_markets),
                labelType = LabelType.ResourceId(2131954632),
                descriptionType = DescriptionType.EmptyDescription,
                sectionType = 2,
            )
        )

        // For example, a verified BaseTraderActivity user sees three items: theme, markets and
        // stock exchange. Everyone else sees four, with push notifications third.
        if (!isInMainFlow()) {
            // 3. Push notifications; a warning description is shown when push is not supported
            val pushDescription = if (PushNotificationsSupport.isAvailable(requireContext())) {
                DescriptionType.EmptyDescription
            } else {
                DescriptionType.ResourceId(2131952074)
            }
            items.add(
                SettingItem(
                    optionId = "push_notifications",
                    iconType = IconType.ResourceId(R.drawable.bell_solid),
                    labelType = LabelType.ResourceId(2131954849),
                    descriptionType = pushDescription,
                    sectionType = 2,
                )
            )
        }

        // 4. Stock Exchange
        items.add(
            SettingItem(
                optionId = "stock_exchange",
                iconType = IconType.ResourceId(R.drawable.ic_settings_exchange),
                labelType = LabelType.ResourceId(2131954898),
                descriptionType = DescriptionType.EmptyDescription,
                sectionType = 2,
            )
        )

        return items
    }

    /**
     * False when the host is not a BaseTraderActivity, so the push entry is then shown.
     */
    private fun isInMainFlow(): Boolean {
        return (activity as? BaseTraderActivity)?.isUserVerified ?: false
    }

    /**
     * Implemented by the host activity; each method corresponds to one option id.
     */
    interface InterfaceSettingsInteractor {
        fun onThemeClicked()
        fun onStockExchangeClicked()
        fun onMarketsClicked()
        fun onNotificationsClicked()
    }
}
