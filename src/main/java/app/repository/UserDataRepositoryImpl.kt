/*
 * Implements PreferencesStore by passing each call to the SettingsStore: the enabled flag is read
 * and written through it, and the nullable ApiKeys settings are read with getSettings and saved
 * with setSettings.
 */
package app.repository

import app.ixmedor.model.IxmedorApiKeys as ApiKeys
import app.exchange.api.SettingsStore
import app.markets.PreferencesStore

class UserDataRepositoryImpl(
    private val userDataLocalDataSource: SettingsStore
) : PreferencesStore {

    override fun isEnabled(): Boolean =
        userDataLocalDataSource.isEnabled

    override fun setEnabled(enabled: Boolean) {
        userDataLocalDataSource.setEnabled(enabled)
    }

    override fun getSettings(): ApiKeys? =
        userDataLocalDataSource.getSettings()

    override fun saveSettings(settings: ApiKeys?) =
        userDataLocalDataSource.setSettings(settings)

}
