/*
 * Persists one boolean flag under a fixed key in key-value storage. Reading returns false when
 * nothing has been stored yet.
 */
package app.notification

import app.storage.KeyValueStorage

class AccountNavigationStore(
    private val dataStore: KeyValueStorage
) {
    var isNavigateToAccount: Boolean
        get() {
            return dataStore.get(ACCOUNT_NAVIGATE_KEY) ?: false
        }
        set(value) {
            dataStore.put(ACCOUNT_NAVIGATE_KEY, value)
        }

    companion object {
        private const val ACCOUNT_NAVIGATE_KEY = "account_navigate"
    }
}
