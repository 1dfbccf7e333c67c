/*
 * Fragment that lists MarketInstrument items in a RecyclerView. It gets its data from
 * NewsViewModel, which is loaded with a NewsRequest. A progress bar is shown when loading starts
 * and hidden when results arrive. Taps are forwarded to the hosting context, which must implement
 * LibrariesListener.
 */
package app.news

import app.library2.LibraryAdapter
import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.ProgressBar
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import net.ixmedor.bitcoin.R
import passwordchange.BaseFragment
import settings.list.DividerItemDecoration
import app.market2.MarketInstrument
import javax.inject.Inject
import feed.NewsRequest

class LibrariesFragment : BaseFragment(), LibraryAdapter.LibraryClickListener {

    @Inject
    lateinit var viewModelFactory: ViewModelProvider.Factory
    private lateinit var adapter: LibraryAdapter
    private lateinit var viewModel: NewsViewModel
    private lateinit var librariesListener: LibrariesListener

    private fun showLibraries(libraries: ArrayList<MarketInstrument>?) {
        requireView().findViewById<ProgressBar>(R.id.settingsLoadingView).visibility = View.GONE
        libraries?.let { adapter.setLibraries(it) }
    }

    private fun observeViewModel() {
        viewModel = ViewModelProvider(this, viewModelFactory).get(NewsViewModel::class.java)
        // The observer is bound to the fragment's lifecycle, so updates arrive only while it is
        // started.
        viewModel.getNews().observe(this) { showLibraries(it) }
    }

    override fun onLibrarySelected(library: MarketInstrument) {
        librariesListener.onLibrarySelected(library)
    }

    /**
     * Fails fast at attach time if the host cannot receive selections, so onLibrarySelected never
     * meets an uninitialised listener.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)

        if (context is LibrariesListener) {
            librariesListener = context
        } else {
            throw RuntimeException("$context must implement InterfaceSettingsInteractor")
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Injection must happen before observeViewModel, because that call reads viewModelFactory.
        listener.navigator.inject(this)

        observeViewModel()
    }

    override fun onDestroyView() {
        super.onDestroyView()

        // Clears the view model when the view is destroyed, even though the observer set up in
        // onCreate stays tied to the fragment.
        viewModel.clear()
    }

    override val optionId: Int get() {
        return 2131952212
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<ProgressBar>(R.id.settingsLoadingView).visibility = View.VISIBLE
        // Uses `!!` on context, so calling this while detached throws.
        viewModel.loadNews(NewsRequest(), context!!)
    }

    override fun setupViews() {
        adapter = LibraryAdapter(this)

        with(requireView().findViewById<RecyclerView>(R.id.settingsRecyclerView)) {
            layoutManager = LinearLayoutManager(context)
            // The qualified this is needed because inside `with` the bare name adapter refers to
            // the RecyclerView's own property.
            adapter = this@LibrariesFragment.adapter
            addItemDecoration(DividerItemDecoration(context, RecyclerView.VERTICAL))
        }
    }

    interface LibrariesListener {
        fun onLibrarySelected(library: MarketInstrument)
    }
}
