/*
 * Adapts the shared enable-authenticator screen to the exchange flow. The base fragment drives the
 * setup, and this subclass supplies the description text and the next destination. It injects
 * itself from the session state and pops back to the previous screen once setup completes. Views
 * looked up by id are cached until the view is destroyed.
 */
package net.ixmedor.bitcoin.cantor.requirements

import android.view.View
import androidx.navigation.fragment.findNavController
import auth.enable.BaseEnableAuthenticatorFragment
import auth.enable.NavigationDestination
import net.ixmedor.bitcoin.R
import net.ixmedor.bitcoin.application.TraderApp
import app.common.ObjectHolder

class CantorEnableGoogleAuthenticatorFragment : BaseEnableAuthenticatorFragment() {

    // Views found by id, kept until the view is destroyed
    val viewCache: MutableMap<Int, View> = LinkedHashMap()

    override fun getDescriptionText(): String {
        return getString(R.string.cantor_enable_2fa_description)
    }

    override fun onSetupComplete() {
        findNavController().popBackStack()
    }

    override fun injectDependencies() {
        (activity?.application as TraderApp).getSessionState().inject(this)
    }

    override fun getNextDestination(): NavigationDestination {
        return ObjectHolder
    }

    /**
     * Returns null without caching when the view does not exist yet or the id is absent.
     */
    override fun findViewCached(viewId: Int): View? {
        viewCache[viewId]?.let { return it }
        val found = view?.findViewById<View>(viewId) ?: return null
        viewCache[viewId] = found
        return found
    }

    override fun onDestroyView() {
        super.onDestroyView()
        clearViewCache()
    }

    override fun clearViewCache() {
        viewCache.clear()
    }
}
