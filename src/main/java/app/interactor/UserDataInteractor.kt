/*
 * Forwards the notification toggle and API key settings synchronously to PreferencesStore on the
 * caller's thread, with no streams or scheduling. A null ApiKeys is saved as passed, and
 * getSettings may return null.
 */
package app.interactor

import app.ixmedor.model.IxmedorApiKeys as ApiKeys
import app.markets.PreferencesStore
import app.repository2.SettingsRepository

internal class UserDataInteractor(private val userDataRepository: PreferencesStore) : SettingsRepository {
    override fun setNotificationsEnabled(enabled: Boolean) {
        return userDataRepository.setEnabled(enabled)
    }

    override fun isNotificationsEnabled(): Boolean {
        return userDataRepository.isEnabled()
    }

    override fun saveSettings(apiKeys: ApiKeys?) {
        userDataRepository.saveSettings(apiKeys)
    }

    override fun getSettings(): ApiKeys? {
        return userDataRepository.getSettings()
    }
}
