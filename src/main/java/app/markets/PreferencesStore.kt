/*
 * Declares an on/off flag and storage of nullable IxmedorApiKeys settings.
 */
package app.markets

import app.ixmedor.model.IxmedorApiKeys

interface PreferencesStore {
    fun isEnabled(): Boolean
    fun setEnabled(enabled: Boolean)
    fun getSettings(): IxmedorApiKeys?
    fun saveSettings(key: IxmedorApiKeys?)
}
