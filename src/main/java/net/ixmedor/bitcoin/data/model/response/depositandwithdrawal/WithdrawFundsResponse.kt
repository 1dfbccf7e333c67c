/*
 * Declares no fields, so Gson fills only what IxmedorBaseResponse defines.
 */
package net.ixmedor.bitcoin.data.model.response.depositandwithdrawal

import net.ixmedor.bitcoin.data.model.response.IxmedorBaseResponse

class WithdrawFundsResponse : IxmedorBaseResponse()
