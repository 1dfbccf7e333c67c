/*
 * Shows a detail screen for one item that travels as JSON. newInstance serializes the item with
 * Gson into the arguments bundle under the key "library", and onCreate parses it back.
 * onViewCreated then fills the text views and makes the link view open the item's icon field as a
 * URI. The item is set only when arguments exist, so the fragment needs to be created through
 * newInstance before its view is bound.
 */
package app.library

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import app.market2.MarketInstrument as Library
import app.resources2.ViewIds
import com.google.gson.Gson
import net.ixmedor.bitcoin.R

class LibraryDetailFragment : Fragment() {

    /**
     * Set only in onCreate, so reading it before then, or when no arguments were given, throws.
     */
    private lateinit var library: Library

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            library = Gson().fromJson(
                it.getString("library", ""),
                Library::class.java
            )
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_library_detail, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        bindDetails()
    }

    /**
     * Opens the icon string with ACTION_VIEW, leaving it to the system to pick an app that can
     * show that URI.
     */
    private fun openLink() {
        val intent = Intent(Intent.ACTION_VIEW)
        intent.data = Uri.parse(library.icon)
        startActivity(intent)
    }

    /**
     * Needs the inflated view, because requireView throws before onCreateView or after the view is
     * destroyed. The version line shows the exchange field through a format string.
     */
    private fun bindDetails() {
        (requireView().findViewById<TextView>(ViewIds.tv_library_detail_description)).text =
            getString(2131952209, library.description)

        (requireView().findViewById<TextView>(ViewIds.tv_library_detail_name)).text = library.name
        (requireView().findViewById<TextView>(ViewIds.tv_library_detail_version)).text =
            getString(2131952211, library.exchange)
        (requireView().findViewById<TextView>(ViewIds.tv_library_detail_link)).text = library.icon

        // The link view shows the same string that the click opens.
        requireView().findViewById<TextView>(ViewIds.tv_library_detail_link)
            .setOnClickListener { openLink() }
        bindLicense()
    }

    private fun bindLicense() {
        // When details is null, both license views keep whatever their layout sets.
        library.details?.let {
            (requireView().findViewById<TextView>(ViewIds.tv_library_detail_license)).text =
                getString(2131952210, it.isin)

            // Prefers the first text, then the second, else leaves the detail empty
            (requireView().findViewById<TextView>(ViewIds.tv_library_detail_license_detail)).text = when {
                !it.currency.isNullOrEmpty() -> Html.fromHtml(it.currency)
                !it.country.isNullOrEmpty() -> Html.fromHtml(it.country)
                else -> ""
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object LibraryDetailFactory {
        /**
         * Serializes the item and creates the fragment, the one path in this file that fills the
         * arguments onCreate reads.
         */
        fun newInstance(library: Library) =
            LibraryDetailFragment().apply {
                arguments = Bundle().apply {
                    putString("library", Gson().toJson(library))
                }
            }
    }
}
