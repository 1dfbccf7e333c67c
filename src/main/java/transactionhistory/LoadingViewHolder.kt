/*
 * Holds the paging loader row; it binds nothing and only keeps the inflated view.
 */
package transactionhistory

import android.view.View
import androidx.recyclerview.widget.RecyclerView

class LoadingViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
