/*
 * Adds no fields; callers receive only the inherited base response fields.
 */
package net.ixmedor.bitcoin.data.model.response.depositandwithdrawal

import net.ixmedor.bitcoin.data.model.response.IxmedorBaseResponse

class DeactivatePaymentCardResponse : IxmedorBaseResponse()
