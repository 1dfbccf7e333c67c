/*
 * Extension helpers that hide the soft keyboard for an activity and show it for one view, both
 * through the system InputMethodManager.
 */
package utils

import android.app.Activity
import android.content.Context
import android.view.View
import android.view.inputmethod.InputMethodManager

/**
 * Hides the soft keyboard from the window of the focused view (or the decor view when nothing has focus).
 */
fun Activity.hideKeyboard() {
    // The decor view fallback gives a window token even when no view holds focus.
    val view = currentFocus ?: window.decorView
    (getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager).hideSoftInputFromWindow(view.windowToken, 0)
}

/**
 * Shows the soft keyboard for this view.
 */
fun View.showKeyboard() {
    (context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager).showSoftInput(this, InputMethodManager.SHOW_IMPLICIT)
}
