/*
 * Lists the ways a user can be authorised, each with a string value; fromValue matches it ignoring
 * case and falls back to UNKNOWN.
 */
package app.auth2

enum class AuthorizationMethod(val value: String) {
    NONE("none"),
    EMAIL("email"),
    GOOGLE_AUTHENTICATOR("google"),
    UNKNOWN("unknown");

    companion object {
        fun fromValue(value: String): AuthorizationMethod {
            return AuthorizationMethod.values().find { it.value.equals(value, ignoreCase = true) } ?: UNKNOWN
        }
    }
}
