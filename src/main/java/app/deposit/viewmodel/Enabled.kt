/*
 * State posted when the cantor status is ready to trade.
 */
package app.deposit.viewmodel

object Enabled : State
