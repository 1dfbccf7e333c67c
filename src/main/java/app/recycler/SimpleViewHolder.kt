/*
 * Plain holder with no binding, used for the loader row.
 */
package app.recycler

import android.view.View
import androidx.recyclerview.widget.RecyclerView

class SimpleViewHolder(view: View) : RecyclerView.ViewHolder(view) {

}
