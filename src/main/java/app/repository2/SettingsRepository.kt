/*
 * Reads and writes the stored API keys, which may be null, and a notifications flag.
 */
package app.repository2

import app.ixmedor.model.IxmedorApiKeys as ApiKeys

interface SettingsRepository {

    fun setNotificationsEnabled(enabled: Boolean)

    fun getSettings(): ApiKeys?

    fun saveSettings(keys: ApiKeys?)

    fun isNotificationsEnabled(): Boolean
}
