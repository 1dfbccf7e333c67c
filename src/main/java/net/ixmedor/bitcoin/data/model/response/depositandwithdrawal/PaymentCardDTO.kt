/*
 * Describes one payment card as Gson decodes it. The card id, last four digits, issuer and expiry
 * date stay as raw strings.
 */
package net.ixmedor.bitcoin.data.model.response.depositandwithdrawal

import com.google.gson.annotations.SerializedName

/**
 * Only usage and registrationLink are typed nullable, so callers must handle null for those two
 * fields.
 */
data class PaymentCardDTO(
    @SerializedName("cardId") val cardId: String,
    @SerializedName("last4") val last4: String,
    @SerializedName("issuer") val issuer: String,
    @SerializedName("usage") val usage: PaymentCardUsageDTO?,
    @SerializedName("expirationDate") val expirationDate: String,
    @SerializedName("active") val active: Boolean,
    @SerializedName("registrationInProgress") val registrationInProgress: Boolean,
    @SerializedName("registrationLink") val registrationLink: String?,
)
