/*
 * A Gson body of optional transaction filters. Every field defaults to null, and Gson's default
 * settings leave null fields out of the JSON.
 */
package app.market.ui

import com.google.gson.annotations.SerializedName

/**
 * balancesIds is written under the key "balancesId". limit and offset are sent as strings.
 */
class TransactionQuery(
    @SerializedName("balancesId") private val balancesIds: Array<String>? = null,
    @SerializedName("currencies") private val currencies: Array<String>? = null,
    @SerializedName("fromTime") private val fromTime: String? = null,
    @SerializedName("toTime") private val toTime: String? = null,
    @SerializedName("limit") private val limit: String? = null,
    @SerializedName("offset") private val offset: String? = null,
    @SerializedName("types") private val types: List<String>? = null,
    @SerializedName("sort") private val sort: Array<OrderSortRequest>? = null
)
