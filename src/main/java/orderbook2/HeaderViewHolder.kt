/*
 * Holds the inflated header row, which the adapter creates but never binds with data.
 */
package orderbook2

import android.view.View
import androidx.recyclerview.widget.RecyclerView

class HeaderViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
