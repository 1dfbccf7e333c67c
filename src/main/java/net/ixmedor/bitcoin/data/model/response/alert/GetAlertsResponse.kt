/*
 * Alert list response; Gson parses the data key into a GetAlertsResponseData page.
 */
package net.ixmedor.bitcoin.data.model.response.alert

import net.ixmedor.bitcoin.data.model.response.IxmedorBaseResponse

import com.google.gson.annotations.SerializedName

data class GetAlertsResponse(
        @field:SerializedName("data")
        val data: GetAlertsResponseData
): IxmedorBaseResponse()
