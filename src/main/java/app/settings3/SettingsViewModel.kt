/*
 * Links the settings screen to stored preferences: it reads and writes the currency name and takes
 * the list of currency items from SettingsCatalog.
 */
package app.settings3

import androidx.lifecycle.ViewModel
import app.preferences.PreferencesRepository
import settings.SettingItem
import settings.SettingsCatalog

class SettingsViewModel(private val settingsDataSource: PreferencesRepository) : ViewModel() {
    fun setCurrency(currencyName: String) {
        settingsDataSource.setCurrencyName(currencyName)
    }

    fun getSettingValue(): String = settingsDataSource.getCurrencyName()

    fun getSettingsList(): List<SettingItem> = SettingsCatalog.getCurrencyItems()
}
