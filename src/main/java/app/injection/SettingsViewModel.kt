/*
 * Thin view model that sends settings reads and changes straight to PreferencesRepository without
 * caching anything itself.
 */
package app.injection

import androidx.lifecycle.ViewModel
import app.preferences.PreferencesRepository
import javax.inject.Inject
import settings.SettingItem

class SettingsViewModel @Inject constructor(private val settingsDataSource: PreferencesRepository) : ViewModel() {

    fun getSettings(): List<SettingItem> = settingsDataSource.getMarketItems()

    /**
     * The adapter index from the fragment is passed unchanged to the repository's setVolumeFormat.
     */
    fun updateMarketRate(optionId: Int) = settingsDataSource.setVolumeFormat(optionId)

    fun setVolumeEnabled(volumeEnabled: Boolean) {
        settingsDataSource.setAutoRefresh(volumeEnabled)
    }
}
