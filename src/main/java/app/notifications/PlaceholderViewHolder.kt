/*
 * Holds a row view that needs no data bound to it.
 */
package app.notifications

import android.view.View
import androidx.recyclerview.widget.RecyclerView

class PlaceholderViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
