/*
 * Holds one library row and, on each bind, looks up the TextView with id ViewIds.libraryName and
 * writes the instrument's name into it.
 */
package app.library2

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.market2.MarketInstrument
import app.resources2.ViewIds

class LibraryViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    fun bind(library: MarketInstrument) {
        val libraryNameView = itemView.findViewById<View>(ViewIds.libraryName) as TextView
        libraryNameView.text = library.name
    }
}
