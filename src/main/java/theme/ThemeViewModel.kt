/*
 * Reads and writes the chosen theme through the preferences' decimal-places entry, using
 * ThemeSettingMapper to convert between the stored style resource and the setting name.
 */
package theme

import androidx.lifecycle.ViewModel
import app.preferences.PreferencesRepository

internal class ThemeViewModel constructor(private val settingsDataSource: PreferencesRepository) : ViewModel() {

    internal fun getTheme(): String = ThemeSettingMapper.toSettingName(settingsDataSource.getDecimalPlaces())

    internal fun setTheme(themeType: String) = settingsDataSource.setDecimalPlaces(ThemeSettingMapper.toThemeResource(themeType))
}
