/*
 * Fragment that shows the help settings in a RecyclerView and opens web pages for two of them.
 * onCreate injects the analytics reporter through the listener's navigator, setupViews builds the
 * adapter from SettingsCatalog help items with this fragment as listener, and onOptionChanged logs
 * an analytics event before launching WebViewActivity with the chosen link.
 */
package app.settings4

import android.content.Intent
import android.os.Bundle
import android.widget.Switch
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import analytics.AnalyticsEvents
import app.api.WebLinks as AppLinks
import passwordchange.BaseFragment
import javax.inject.Inject
import net.ixmedor.bitcoin.R
import net.ixmedor.bitcoin.account.settings.main.WebViewActivity
import settings.SettingsCatalog
import settings.list.DividerItemDecoration
import settings.list.SettingsAdapter

class SettingsFragment : BaseFragment(), SettingsAdapter.SettingsListener {

    private val layoutResId = 2131952170

    @Inject
    lateinit var analyticsReporter: AnalyticsEvents

    override val optionId: Int get() {
        return layoutResId
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // analyticsReporter is lateinit and throws if read before this injection has run.
        listener.navigator.inject(this)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun setupViews() {
        val items = SettingsCatalog.getHelpItems()

        val adapter = SettingsAdapter(items, this)

        val recyclerView = requireView().findViewById<RecyclerView>(R.id.settingsRecyclerView)
        recyclerView.layoutManager = LinearLayoutManager(context)
        requireView().findViewById<RecyclerView>(R.id.settingsRecyclerView).adapter = adapter

        // context!! throws when the fragment is not attached to a context.
        requireView().findViewById<RecyclerView>(R.id.settingsRecyclerView).addItemDecoration(DividerItemDecoration(context!!, 1))
    }

    /**
     * Ids other than "help" and "ticket" are ignored; a match logs its event before opening the
     * link.
     */
    override fun onOptionChanged(settingId: String) {
        if (settingId == "help") {
            analyticsReporter.logHelpCenterSetting()
            openWebView(AppLinks.helpdeskUrl())
        }
        if (settingId == "ticket") {
            analyticsReporter.logCreateTicketSetting()
            openWebView(AppLinks.contactUrl())
        }
    }

    /**
     * Switch toggles cause no action in this list.
     */
    override fun onSwitchToggled(settingId: String, newState: Boolean, settingSwitch: Switch) {

    }


    private fun openWebView(url: String) {
        // An empty link opens nothing, so no blank WebViewActivity is started.
        if (url.isNotEmpty()) {
            val intent = Intent(context, WebViewActivity::class.java)
            intent.putExtra("webViewKey", url)
            startActivity(intent)
        }
    }
}
