/*
 * Makes one substring of a TextView's text clickable. setLinkedText wraps that range in a LinkSpan
 * and sets LinkMovementMethod so touches reach the span. The span colors the text, optionally
 * underlines it, and calls onClick on tap.
 */
package app.settings2

import android.text.Spannable
import android.text.SpannableString
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat

object TextLinkUtils {
    fun setLinkedText(textView: TextView, text: String, substring: String, span: Int, showUnderline: Boolean, onClick: () -> Unit) {
        // Only the first occurrence is linked. The substring must occur in the text, because
        // indexOf otherwise gives -1 and setSpan rejects the negative start.
        val clickableTextFrom = text.indexOf(substring)
        val clickableTextTo = clickableTextFrom + substring.length
        val clickableSpan = LinkSpan(textView, span, showUnderline, onClick)
        val spannable = SpannableString(text)
        spannable.setSpan(clickableSpan, clickableTextFrom, clickableTextTo, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
        textView.movementMethod = LinkMovementMethod.getInstance()
        textView.text = spannable
    }

    /**
     * The color argument is a color resource id, resolved through ContextCompat on each draw, not
     * a packed color int.
     */
    private class LinkSpan(private val view: TextView, private val color: Int, private val underline: Boolean, private val callback: () -> Unit) : ClickableSpan() {
        override fun onClick(widget: View) {
            callback()
        }

        override fun updateDrawState(ds: TextPaint) {
            ds.color = ContextCompat.getColor(view.context, color)
            ds.isUnderlineText = underline
        }
    }
}
