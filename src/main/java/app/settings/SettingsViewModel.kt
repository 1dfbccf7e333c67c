/*
 * Routes setting ids from the settings screen to setters on PreferencesRepository. Integer
 * settings go through applySetting and boolean ones through applyBooleanSetting; an id with no
 * branch is ignored.
 */
package app.settings

import androidx.lifecycle.ViewModel
import app.preferences.PreferencesRepository
import javax.inject.Inject
import settings.SettingItem

class SettingsViewModel @Inject constructor(private val settingsDataSource: PreferencesRepository) : ViewModel() {

    /**
     * Each call returns the repository's default items directly.
     */
    fun getSettings(): List<SettingItem> {
        return settingsDataSource.getDefaultItems()
    }

    /**
     * The value is passed unchanged to the chosen setter.
     */
    fun applySetting(settingId: String, value: Int) {
        when (settingId) {
            "value_block" -> applyValueBlock(value)
            "orderbook_percentage_count_type" -> applyOrderbookPercentageType(value)
            "chart" -> applyChartType(value)
            "increment_style" -> applyIncrementStyle(value)
        }
    }

    fun applyBooleanSetting(setting: String, enabled: Boolean) {
        when (setting) {
            "post_only_limit" -> applyPostOnlyLimit(enabled)
        }
    }

    private fun applyIncrementStyle(incrementStyle: Int) {
        settingsDataSource.setCountType(incrementStyle)
    }

    private fun applyChartType(value: Int) {
        settingsDataSource.setBlockValue(value)
    }

    private fun applyValueBlock(index: Int) {
        settingsDataSource.setPriceFormat(index)
    }
    private fun applyOrderbookPercentageType(type: Int) {
        settingsDataSource.setOrderbookCount(type)
    }
    private fun applyPostOnlyLimit(enabled: Boolean) {
        // The switch state is stored as a number, e.g. enabled true stores 1 and false stores 0.
        settingsDataSource.setPostOnlyLimit(if (enabled) 1 else 0)
    }
}
