/*
 * Maps in both directions between the light and dark theme style resources and the setting strings
 * "theme_light" and "theme_dark". Any other input falls to the else branch.
 */
package theme

import net.ixmedor.bitcoin.R

object ThemeSettingMapper {

    @JvmStatic
    internal fun toSettingName(decimalPlacesId: Int): String =
        when (decimalPlacesId) {
            R.style.AppThemeLight -> "theme_light"
            R.style.AppThemeDark -> "theme_dark"
            else -> ""
        }

    @JvmStatic
    internal fun toThemeResource(setting: String): Int =
        when (setting) {
            "theme_light" -> R.style.AppThemeLight
            "theme_dark" -> R.style.AppThemeDark
            else -> 0
        }
}
