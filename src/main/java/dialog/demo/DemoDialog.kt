/*
 * Shows a cancelable demo-mode dialog. Each button and overflow-menu item logs an analytics event
 * and then hands off to the Interactor, which opens a link or ends the demo. The constructor
 * inflates the layout, fills the help text from an HTML string resource and wires the listeners.
 * The overflow button builds a PopupMenu, and its item clicks are routed through handleMenuItem.
 */
package dialog.demo

import android.app.Dialog
import android.content.Context
import android.os.Build
import android.text.Html
import android.text.Html.FROM_HTML_MODE_COMPACT
import android.view.ContextThemeWrapper
import android.view.Gravity
import android.view.MenuItem
import android.widget.PopupMenu
import kotlinx.android.synthetic.main.dialog_demo.*
import net.ixmedor.bitcoin.R
import analytics.AnalyticsEvents
import app.api.WebLinks as ExternalLinks

class DemoDialog(context: Context, private val interactor: Interactor, private val analyticsReporter: AnalyticsEvents) : Dialog(context, R.style.DemoDialogTheme) {

    init {
        setCancelable(true)
        window?.setBackgroundDrawableResource(R.color.transparent)
        // The layout must be set before setHelpText and bindClickListeners, because both reach
        // views such as helpText and closeButton through synthetic lookups on the inflated
        // content.
        setContentView(R.layout.dialog_demo)

        setHelpText()
        bindClickListeners()
    }

    private fun bindClickListeners() {
        closeButton.setOnClickListener { dismiss() }
        moreButton.setOnClickListener {
            analyticsReporter.logDemoMoreButton()
            showLinksMenu()
        }
        registerButton.setOnClickListener {
            openRegistration()
        }
        loginButton.setOnClickListener {
            analyticsReporter.logDemoMoreInformation()
            interactor.openLink(ExternalLinks.instance.individualClientsUrl(), false)
        }
    }

    private fun showLinksMenu() {
        val wrapper = ContextThemeWrapper(context, R.style.popupItemStyle)
        // The themed wrapper styles the popup items, and Gravity.END aligns the menu to the end
        // edge of moreButton.
        val menu = PopupMenu(wrapper, moreButton, Gravity.END)
        menu.inflate(R.menu.menu_with_links_demo)
        menu.setOnMenuItemClickListener { handleMenuItem(it) }
        menu.show()
    }

    private fun handleMenuItem(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.helpCenter -> {
                analyticsReporter.logDemoHelpCenter()
                interactor.openLink(ExternalLinks.instance.helpdeskUrl(), true)
            }
            R.id.ticket -> {
                analyticsReporter.logDemoCreateTicket()
                interactor.openLink(ExternalLinks.instance.contactUrl(), true)
            }
            R.id.legal -> {
                analyticsReporter.logDemoLegalInformation()
                interactor.openLink(ExternalLinks.instance.legalUrl(), true)
            }
            // The dialog is dismissed before finishDemo runs, so it is already closed whatever the
            // interactor does next.
            R.id.end -> {
                dismiss()
                analyticsReporter.logDemoEnd()
                interactor.finishDemo()
            }
        }
        // Returns false for every item, matched or not, so the click is reported as not consumed.
        return false
    }

    private fun openRegistration() {
        analyticsReporter.logDemoModeRegister()

        interactor.openLink("https://auth.trading.example/register", false)
    }

    private fun setHelpText() {
        // API 24 added the overload of Html.fromHtml that takes flags, so older devices fall back
        // to the single-argument form.
        if (Build.VERSION.SDK_INT >= 24) {
            helpText.text = Html.fromHtml(helpText.context.getString(R.string.demo_popup_message), FROM_HTML_MODE_COMPACT)
        } else {
            helpText.text = Html.fromHtml(helpText.context.getString(R.string.demo_popup_message))
        }
    }

    interface Interactor {
        /**
         * The help center, ticket and legal links pass internal as true, while the login and
         * registration links pass false.
         */
        fun openLink(url: String, internal: Boolean)
        fun finishDemo()
    }
}
