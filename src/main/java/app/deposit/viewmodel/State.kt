package app.deposit.viewmodel

/**
 * The cantor status that CantorStatusViewModel posts: Enabled or Disabled, which pick the start
 * screen of the cantor navigation graph.
 */
sealed interface State
