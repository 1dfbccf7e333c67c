/*
 * Wires the account tab's buttons: three open the settings activity at a chosen starting screen,
 * and a fourth asks the host, through the listener, to show its menu. The host must implement the
 * listener, which onAttach checks before any view exists, so the click handlers can rely on it
 * being set. The fourth button is visible only when the host activity reports a verified user.
 */
package user.panel

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import net.ixmedor.bitcoin.R
import net.ixmedor.bitcoin.account.settings.main.SettingsActivity
import net.ixmedor.bitcoin.main.BaseTraderActivity

/**
 * The account tab of the main screen: the ways into the account's settings (SettingsActivity at
 * its settings list, its price alerts or its theme screen) and, in the demo, the demo's menu, which
 * the host shows.
 */
class UserPanelFragment : Fragment() {

    /**
     * Implemented by the host activity; onAttach rejects any host without it.
     */
    interface UserFragmentInteractionListener {
        /**
         * Shows the demo's menu: its links, registration and the end of the demo.
         */
        fun showMoreDialog()
    }

    private lateinit var listener: UserFragmentInteractionListener

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Fails fast with a RuntimeException when the host lacks the interface, so the lateinit
        // listener is always set before any click can use it.
        listener = context as? UserFragmentInteractionListener
            ?: throw RuntimeException("$context must implement UserFragmentInteractionListener")
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_user_panel, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<View>(R.id.userPanelSettings).setOnClickListener {
            openSettings(SettingsActivity.InitialScreen.DEFAULT)
        }
        view.findViewById<View>(R.id.userPanelAlerts).setOnClickListener {
            openSettings(SettingsActivity.InitialScreen.ALERTS)
        }
        view.findViewById<View>(R.id.userPanelTheme).setOnClickListener {
            openSettings(SettingsActivity.InitialScreen.THEME)
        }
        view.findViewById<View>(R.id.userPanelMore).apply {
            // Evaluated once per created view; a later change in the host's verification state
            // does not show or hide the button until the view is created again.
            isVisible = isDemo()
            setOnClickListener { listener.showMoreDialog() }
        }
    }

    /**
     * The main screen calls the demo session verified (UserManager.isVerified).
     */
    private fun isDemo(): Boolean = (activity as? BaseTraderActivity)?.isUserVerified ?: false

    private fun openSettings(initialScreen: SettingsActivity.InitialScreen) {
        // All three buttons pass false as the last argument; only the starting screen differs
        // between them.
        SettingsActivity.start(requireContext(), initialScreen, false)
    }

    companion object {
        fun newInstance(): UserPanelFragment = UserPanelFragment()
    }
}
