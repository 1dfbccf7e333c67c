/*
 * Shows an informational screen with a back button that pops the navigation stack and a support
 * button that opens the support URL in WebViewActivity. Dependencies come from the app's session
 * state, and the view model type is DefaultObserver. Listeners are wired in setupListeners through
 * findCachedView. Its cache is cleared in onDestroyView so views from a destroyed hierarchy are
 * never reused.
 */
package net.ixmedor.bitcoin.cantor.requirements

import android.content.Intent
import android.view.View
import android.widget.Button
import androidx.appcompat.widget.AppCompatImageView
import androidx.navigation.fragment.findNavController
import ui.base.BaseFragment
import kotlin.reflect.KClass
import net.ixmedor.bitcoin.R
import net.ixmedor.bitcoin.account.settings.main.WebViewActivity
import net.ixmedor.bitcoin.application.TraderApp
import app.resources2.ViewIds
import app.common.DefaultObserver

class CantorVerifiedUserFragment : BaseFragment<DefaultObserver>() {

    // Views found by id, kept until the view is destroyed
    val viewCache: MutableMap<Int, View> = LinkedHashMap()

    private fun onBackClicked(view: View) {
        findNavController().popBackStack()
    }

    private fun onSupportClicked(view: View) {
        openSupportLink()
    }

    private fun openSupportLink() {
        val supportUrl = getString(R.string.cantor_support_link)
        val intent = Intent(requireContext(), WebViewActivity::class.java).apply {
            // The URL travels as a String extra named "webViewKey".
            putExtra("webViewKey", supportUrl)
        }
        startActivity(intent)
    }

    override fun injectDependencies() {
        (activity?.application as TraderApp).getSessionState().inject(this)
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_cantor_verified_user
    }

    override fun getViewModelProvider(): KClass<DefaultObserver> {
        return DefaultObserver::class
    }

    override fun setupListeners() {
        super.setupListeners()
        (findCachedView(ViewIds.backButton) as AppCompatImageView).setOnClickListener {
            onBackClicked(it)
        }
        (findCachedView(ViewIds.supportButton) as Button).setOnClickListener {
            onSupportClicked(it)
        }
    }

    fun findCachedView(viewId: Int): View? {
        viewCache[viewId]?.let { return it }
        // Misses return null without caching, so a later call made once the view exists looks
        // again.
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
