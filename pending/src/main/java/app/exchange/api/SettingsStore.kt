package app.exchange.api

import app.storage.ApiKeys

/**
 * Holds nullable ApiKeys together with a separate enabled flag.
 */
interface SettingsStore {
    val settings: ApiKeys?

    fun setSettings(settings: ApiKeys?)

    fun setEnabled(enabled: Boolean)

    val isEnabled: Boolean
}
