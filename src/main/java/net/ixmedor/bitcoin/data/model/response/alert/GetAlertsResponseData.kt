/*
 * One page of alerts as Gson reads it; the page and lastPage keys land in currentPage and
 * isLastPage.
 */
package net.ixmedor.bitcoin.data.model.response.alert

import com.google.gson.annotations.SerializedName

data class GetAlertsResponseData(
        @field:SerializedName("items")
        val items: List<AlertDTO>,
        @field:SerializedName("page")
        val currentPage: Int,
        @field:SerializedName("totalPages")
        val totalPages: Int,
        @field:SerializedName("lastPage")
        val isLastPage: Boolean
)
