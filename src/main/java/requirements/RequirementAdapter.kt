/*
 * Shows CantorRequirementStatus rows in a RecyclerView. Rows are diffed by RequirementDiffCallback
 * and bound by RequirementViewHolder. The click callback goes to each holder, which calls it with
 * the tapped requirement.
 */
package requirements

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.ListAdapter
import app.cantor.exchange.CantorRequirement
import app.cantor.status.CantorRequirementStatus
import net.ixmedor.bitcoin.R

public class RequirementAdapter(private val onRequirementClick: (CantorRequirement) -> Unit) : ListAdapter<CantorRequirementStatus, RequirementViewHolder>(RequirementDiffCallback) {
    override fun onBindViewHolder(holder: RequirementViewHolder, position: Int) {
        holder.bind(getItem(position))
    }

    // The view type is the layout resource to inflate
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RequirementViewHolder {
        return RequirementViewHolder(
            LayoutInflater.from(parent.context).inflate(viewType, parent, false), onRequirementClick)
    }

    /**
     * Every position returns the same layout id. onCreateViewHolder inflates that id directly, so
     * there is one row type.
     */
    override fun getItemViewType(position: Int): Int {
        return R.layout.cantor_requirement_item
    }

}
