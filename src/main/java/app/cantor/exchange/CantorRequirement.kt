/*
 * Lists the conditions that CantorStatusDetails counts before trading is allowed.
 */
package app.cantor.exchange

enum class CantorRequirement {
  VERIFIED_USER,
  GOOGLE_AUTHENTICATOR_ENABLED
}
