/*
 * Groups a user's authorisation method, flags, permissions and optional verification level.
 */
package app.auth2

data class UserDetails(
    val authorizationMethod: AuthorizationMethod,
    val flags: Set<String>,
    val permissions: Set<String>,
    val keyPermissions: Set<String>,
    val verificationLevel: Int?
)
