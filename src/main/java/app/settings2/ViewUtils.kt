/*
 * Static-style access to the hideKeyboard Activity extension from utils.
 */
package app.settings2

import android.app.Activity
import utils.hideKeyboard

object ViewUtils {

    fun hideKeyboard(activity: Activity) = activity.hideKeyboard()
}
