/*
 * Fills the shared network-error layout with fixed texts and an icon for a required-update state.
 * Its button opens a store details web address built from this app's own package name, so no
 * package id is written into the code.
 */
package net.ixmedor.bitcoin.view

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.util.AttributeSet
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import kotlinx.android.synthetic.main.view_network_error_layout.view.*
import net.ixmedor.bitcoin.R

class UpdateNeededOverlay @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    init {
        View.inflate(context, R.layout.view_network_error_layout, this)
        tvErrorTitle.setText(2131954951)
        tvErrorDescription.setText(2131954952)
        ivErrorIcon.setImageResource(R.drawable.ic_service)
        tvErrorAction.apply {
            setText(2131952158)
            setOnClickListener {
                onUpdateClick(it)
            }
        }
    }

    private fun onUpdateClick(view: View) {
        openStore()
    }

    private fun openStore() {
        val intent = Intent(
            Intent.ACTION_VIEW,
            Uri.parse("https://play.google.com/store/apps/details?id=" + context.packageName)
        )
        // Needed because this view's context need not be an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(intent)
    }

}
