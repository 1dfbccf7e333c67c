package net.ixmedor.bitcoin.data.model.response.depositandwithdrawal.details

import com.google.gson.annotations.SerializedName

/**
 * A currency's deposit or withdrawal details: its id, code (name) and number of decimal places
 * (precision), and the operators (operation methods) the server offers for it.
 */
data class DepositOrWithdrawalDetailsDTO(
    @SerializedName("id") val id: Long,
    @SerializedName("name") val name: String,
    @SerializedName("precision") val precision: Int?,
    @SerializedName("enabledOperators") val enabledOperators: List<OperatorDTO>,
)

/**
 * One operator by its raw name (as OperationMethod.parse reads it); only an enabled and visible one
 * may be used.
 */
data class OperatorDTO(
    @SerializedName("name") val name: String,
    @SerializedName("enabled") val enabled: Boolean,
    @SerializedName("visible") val visible: Boolean,
)
