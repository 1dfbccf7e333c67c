package net.ixmedor.bitcoin.data.model.response.depositandwithdrawal.details

import com.google.gson.annotations.SerializedName
import net.ixmedor.bitcoin.data.model.response.IxmedorBaseResponse

/**
 * The deposit or withdrawal details of one currency, in one "data" object.
 */
data class DepositOrWithdrawalDetailsResponse(
    @SerializedName("data") val data: DepositOrWithdrawalDetailsDTO
) : IxmedorBaseResponse()
