/*
 * Keeps API keys and an enabled flag in memory only; the keys start null and the flag false, and
 * setters store values without checks.
 */
package app.session

import app.ixmedor.model.IxmedorApiKeys
import app.exchange.api.SettingsStore

class SessionHolder : SettingsStore {
    private var session: IxmedorApiKeys? = null
    private var connected: Boolean = false

    override fun setEnabled(enabled: Boolean) {
        connected = enabled
    }

    override fun getSettings(): IxmedorApiKeys? {
        return session
    }

    override fun setSettings(settings: IxmedorApiKeys?) {
        session = settings
    }

    override val isEnabled: Boolean
        get() = connected
}
