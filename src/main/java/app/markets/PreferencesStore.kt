package app.markets

import app.ixmedor.model.IxmedorApiKeys

interface PreferencesStore {
    fun getNotificationsEnabled(): Boolean
    fun setNotificationsEnabled(enabled: Boolean)
    /**
     * Nullable, so callers must handle there being no stored keys.
     */
    fun getIxmedorSettings(): IxmedorApiKeys?
    fun saveIxmedorSettings(key: IxmedorApiKeys)
}
