/*
 * Declares token validation, a token refresh that may yield null, and an icon URL fetch.
 */
package core.api

interface AuthSessionGateway {
    fun isValid(token: String): Boolean
    fun refreshToken(token: String): String?
    fun fetchIconUrls()
}
