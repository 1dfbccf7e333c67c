/*
 * Rows match when their requirement is equal. Contents are compared with the status's equals, and
 * a difference rebinds the row.
 */
package requirements

import androidx.recyclerview.widget.DiffUtil
import app.cantor.status.CantorRequirementStatus

object RequirementDiffCallback : DiffUtil.ItemCallback<CantorRequirementStatus>() {
    override fun areItemsTheSame(oldItem: CantorRequirementStatus, newItem: CantorRequirementStatus): Boolean {
        return oldItem.cantorRequirement == newItem.cantorRequirement
    }

    override fun areContentsTheSame(oldItem: CantorRequirementStatus, newItem: CantorRequirementStatus): Boolean {
        return oldItem == newItem
    }
}
