/*
 * Single-alert response whose data key Gson parses into one AlertDTO record.
 */
package net.ixmedor.bitcoin.data.model.response.alert

import net.ixmedor.bitcoin.data.model.response.IxmedorBaseResponse

import com.google.gson.annotations.SerializedName

data class GetAlertResponse(
        @field:SerializedName("data")
        val data: AlertDTO
): IxmedorBaseResponse()
