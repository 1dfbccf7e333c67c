package app.payment2

/**
 * The two-factor operation created before a card withdrawal: transactionId is the authId the
 * server returned, for which the user enters the authenticator code that unlocks the withdrawal.
 */
data class OperationLimits(val transactionId: String)
