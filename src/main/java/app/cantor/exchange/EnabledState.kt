/*
 * A two-valued enabled or disabled flag with no other members.
 */
package app.cantor.exchange

enum class EnabledState {
  ENABLED,
  DISABLED
}
