/*
 * State posted when the cantor status is not ready to trade.
 */
package app.deposit.viewmodel

object Disabled : State
