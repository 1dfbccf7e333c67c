/*
 * Forwards icon lookups by currency code to a global AuthSessionGateway, which must be assigned
 * before either method runs.
 */
package app.exchange.presentation

import core.api.AuthSessionGateway

/**
 * Resolves currency icon URLs and availability.
 */
object CurrencyIcons {
    /**
     * Reading it before assignment throws UninitializedPropertyAccessException.
     */
    lateinit var currencyIconUrlsProvider: AuthSessionGateway

    fun getIconUrl(currencyCode: String): String? {
        return currencyIconUrlsProvider.refreshToken(currencyCode)
    }

    fun hasIcon(currencyCode: String): Boolean {
        return currencyIconUrlsProvider.isValid(currencyCode)
    }
}
