/*
 * Fills the shared network-error layout with a fixed title, description, icon and button text for
 * a maintenance state. Tapping the button opens a news web page in an external viewer, chosen by
 * the device language.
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
import java.util.Locale

class MaintenanceErrorOverlay @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    init {
        View.inflate(context, R.layout.view_network_error_layout, this)
        tvErrorTitle.setText(2131954620)
        tvErrorDescription.setText(2131954621)
        ivErrorIcon.setImageResource(R.drawable.ic_service)
        tvErrorAction.apply {
            setText(2131954664)
            setOnClickListener {
                onRetryClick(it)
            }
        }
    }

    private fun onRetryClick(view: View) {
        openNewsPage()
    }

    private fun openNewsPage() {
        // Only a default locale whose language is "pl" gets the first page. Every other language,
        // including variants like en-US, gets the second.
        val targetUrl = if(Locale.getDefault().language == "pl") {
            "https://exchange.example/pl/aktualnosci"
        } else {
            "https://exchange.example/en/news"
        }
        Intent(Intent.ACTION_VIEW, Uri.parse(targetUrl)).apply {
            // NEW_TASK lets startActivity work when this view's context is not an Activity.
            flags = Intent.FLAG_ACTIVITY_NEW_TASK
            addCategory(Intent.CATEGORY_DEFAULT)
            context.startActivity(this)
        }
    }

}
