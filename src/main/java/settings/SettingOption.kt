/*
 * One choice inside an option row, with a value, a label resource, an optional icon and a mutable
 * selected flag.
 */
package settings

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes

class SettingOption(val value: Int, @DrawableRes val iconResId: Int, @StringRes val labelResId: Int) {
    /**
     * Stores -1 as the icon, which hasIcon treats as no icon.
     */
    constructor(value: Int, @StringRes labelResId: Int): this(value, -1, labelResId)

    val hasIcon: Boolean
    get() = iconResId != -1
    var selected: Boolean = false
    companion object {
    }
}
