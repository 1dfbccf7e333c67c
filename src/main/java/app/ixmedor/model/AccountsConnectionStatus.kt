/*
 * A two-state connection status parsed from a string.
 */
package app.ixmedor.model

enum class AccountsConnectionStatus {
    ACCOUNTS_CONNECTED, UNKNOWN;

    companion object {

        fun fromValue(value: String): AccountsConnectionStatus {
            // Exact, case-sensitive match; any other string maps to UNKNOWN.
            return if (value == "ACCOUNTS_CONNECTED") ACCOUNTS_CONNECTED else UNKNOWN
        }
    }
}
