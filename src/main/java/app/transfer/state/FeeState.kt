package app.transfer.state

import app.alerts.form.DisplayableValueWithCurrencyFormatting

/**
 * The amount shown beside a card operation: what is left of the monthly limit, in the operation's
 * currency.
 */
data class FeeState(val value: DisplayableValueWithCurrencyFormatting)
