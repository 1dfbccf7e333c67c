/*
 * Binds one requirement status to a row. The title and icon depend on the requirement. The status
 * text and tick or cross depend on fulfilment. Unfulfilled rows also show an arrow and pass the
 * requirement to the click callback. Views are found by id on every bind.
 */
package requirements

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import app.cantor.exchange.CantorRequirement
import app.cantor.status.CantorRequirementStatus
import app.resources2.ViewIds
import net.ixmedor.bitcoin.R

class RequirementViewHolder(itemView: View,
                            private val onRequirementClick: (CantorRequirement) -> Unit) : RecyclerView.ViewHolder(itemView) {
    fun bind(item: CantorRequirementStatus) {
        itemView.findViewById<TextView>(ViewIds.requirementTitle).setText(textFor(item.cantorRequirement))
        itemView.findViewById<TextView>(ViewIds.requirementStatus).setText(if (item.requirementFulfilled) R.string.requirement_complete else R.string.requirement_not_complete)
        // Fulfilled requirements are not clickable
        if (item.requirementFulfilled) {
            // Holders are recycled. Clearing the listener stops a fulfilled row from keeping an
            // earlier item's click handler.
            itemView.setOnClickListener(null)
            itemView.findViewById<ImageView>(ViewIds.requirementArrow).setVisibility(View.GONE)
        } else {
            itemView.setOnClickListener(View.OnClickListener { onRequirementClick(item.cantorRequirement) })
            itemView.findViewById<ImageView>(ViewIds.requirementArrow).setVisibility(View.VISIBLE)
        }
        itemView.findViewById<ImageView>(ViewIds.requirementIcon).setImageDrawable(ContextCompat.getDrawable(itemView.context, drawableFor(item.cantorRequirement)))
        // The status icon follows the same fulfilled flag as the status text, so both always
        // agree.
        itemView.findViewById<ImageView>(ViewIds.requirementStatusIcon).setImageDrawable(ContextCompat.getDrawable(itemView.context, if (item.requirementFulfilled) R.drawable.requirement_tick else R.drawable.requirement_cross))
    }

    private fun drawableFor(requirement: CantorRequirement): Int {
        // This when has no else. A new CantorRequirement value fails to compile until it gets a
        // drawable here.
        return when (requirement) {
            CantorRequirement.GOOGLE_AUTHENTICATOR_ENABLED -> R.drawable.google_auth
            CantorRequirement.VERIFIED_USER -> R.drawable.lock
        }
    }

    private fun textFor(requirement: CantorRequirement): Int {
        // This needs the same cases as drawableFor. Each requirement maps to one title string.
        return when (requirement) {
            CantorRequirement.GOOGLE_AUTHENTICATOR_ENABLED -> R.string.requirement_google_authenticator
            CantorRequirement.VERIFIED_USER -> R.string.requirement_verified_user
        }
    }

}
