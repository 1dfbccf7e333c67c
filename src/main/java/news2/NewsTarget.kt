/*
 * Shows the feed as a single RecyclerView built in code and fills it with the view model's banners
 * list through NewsListAdapter. The adapter's item, banner and swipe-pause callbacks all go back
 * to the view model. The view model drives the fragment through observed streams: a swipe tick
 * advances the banner row, a web-view event opens WebViewActivity with its URL, and an error shows
 * a toast. Nothing may read the view model before onAttach has injected its factory, and the list
 * reference lives only from onCreateView to onDestroyView.
 */
package news2

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.holder.BannerViewHolder
import app.news.list.NewsListAdapter
import app.settings2.errorMessage
import app.viewmodel.ViewModelFactory
import net.ixmedor.bitcoin.account.settings.main.WebViewActivity
import net.ixmedor.bitcoin.application.TraderApp

/**
 * The news feed: the banners from remote config on top, then the news, as NewsViewModel builds
 * them. A banner or a news item opens its link in the app's web view; the banner pager moves on
 * by itself while there is more than one banner and the user is not swiping it.
 */
class NewsTarget : Fragment() {

    /**
     * Assigned by injectNewsTarget; as a lateinit, any read before that throws
     * UninitializedPropertyAccessException.
     */
    lateinit var viewModelFactory: ViewModelFactory

    /**
     * Scoped to this fragment, so a recreated view gets the same instance; onCreateView is its
     * first use.
     */
    private val viewModel: NewsViewModel by lazy {
        ViewModelProvider(this, viewModelFactory).get(NewsViewModel::class.java)
    }

    /**
     * Kept only so showNextBanner can reach the first row; cleared when the view is destroyed.
     */
    private var newsList: RecyclerView? = null

    override fun onAttach(context: Context) {
        // The factory is set before anything can read the lazy view model.
        (requireActivity().application as TraderApp).sessionState.injectNewsTarget(this)
        super.onAttach(context)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val list = RecyclerView(inflater.context)
        list.layoutManager = LinearLayoutManager(inflater.context)
        list.adapter = NewsListAdapter(list, viewModel::onNewsItemClicked, viewModel::onBannerClicked,
            viewModel::setSwipePaused)
        newsList = list
        return list
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // These casts hold because onCreateView always returns a RecyclerView with a
        // NewsListAdapter.
        val adapter = (view as RecyclerView).adapter as NewsListAdapter
        // Tied to the view's lifecycle owner, these observers go away with the view, so a
        // recreated view never registers them twice.
        viewModel.banners.observe(viewLifecycleOwner) { adapter.submitList(it) }
        // The emitted value is ignored; each emission moves the pager one banner on.
        viewModel.swipeBanners.observe(viewLifecycleOwner) { showNextBanner() }
        viewModel.webViewEvents.observe(viewLifecycleOwner) { event ->
            when (event) {
                is NewsViewModel.NewsEvent.WebView -> openWebView(event.url)
            }
        }
        viewModel.errors.observe(viewLifecycleOwner) {
            Toast.makeText(requireContext(), it.errorMessage(requireContext()), Toast.LENGTH_SHORT).show()
        }
        // The feed loads once per view model; a recreated view gets the kept items.
        viewModel.start()
    }

    override fun onDestroyView() {
        newsList = null
        super.onDestroyView()
    }

    /** The banners are the feed's first item, when there are any. */
    private fun showNextBanner() {
        (newsList?.findViewHolderForAdapterPosition(0) as? BannerViewHolder)?.showNextBanner()
    }

    private fun openWebView(url: String) {
        startActivity(Intent(requireContext(), WebViewActivity::class.java)
            .putExtra(WebViewActivity.EXTRA_WEB_VIEW_KEY, url))
    }
}
