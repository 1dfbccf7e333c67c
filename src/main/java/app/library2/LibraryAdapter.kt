/*
 * Binds a list of MarketInstrument items into library_item rows and reports taps to a
 * LibraryClickListener. setLibraries swaps the whole list and redraws every row. Each bind sets
 * the row's click listener to forward that row's item.
 */
package app.library2

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.market2.MarketInstrument
import net.ixmedor.bitcoin.R

class LibraryAdapter(
    private val listener: LibraryClickListener,
) : RecyclerView.Adapter<LibraryViewHolder>() {

    /**
     * Starts empty, so getItemCount returns 0 until setLibraries is called.
     */
    private var libraries: List<MarketInstrument> = ArrayList()

    override fun onBindViewHolder(holder: LibraryViewHolder, i: Int) {
        val library = libraries[i]

        holder.bind(library)
        // The listener is set on every bind because recycled views are reused for other positions.
        holder.itemView.setOnClickListener { onItemClicked(library, it) }
    }

    override fun onCreateViewHolder(parent: ViewGroup, i: Int): LibraryViewHolder {
        val view: View = LayoutInflater.from(parent.context).inflate(R.layout.library_item, parent, false)
        return LibraryViewHolder(view)
    }

    fun setLibraries(libraries: ArrayList<MarketInstrument>) {
        this.libraries = libraries

        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return this.libraries.size
    }

    private fun onItemClicked(library: MarketInstrument, view: View) {
        this.listener.onLibrarySelected(library)
    }

    interface LibraryClickListener {
        fun onLibrarySelected(library: MarketInstrument)
    }
}
