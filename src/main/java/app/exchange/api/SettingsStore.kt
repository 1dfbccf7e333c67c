/*
 * Declares storage of nullable ApiKeys settings plus an enabled flag.
 */
package app.exchange.api

import app.ixmedor.model.IxmedorApiKeys as ApiKeys

interface SettingsStore {
    fun getSettings(): ApiKeys?

    fun setSettings(settings: ApiKeys?)

    fun setEnabled(enabled: Boolean)

    val isEnabled: Boolean
}
