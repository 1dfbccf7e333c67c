/*
 * Data class holding one status string; equals and hashCode compare only that string.
 */
package net.ixmedor.bitcoin.data.model.response.depositandwithdrawal

import com.google.gson.annotations.SerializedName

data class AccountIntegrationStatusDto(
    @SerializedName("status") val status: String
)
