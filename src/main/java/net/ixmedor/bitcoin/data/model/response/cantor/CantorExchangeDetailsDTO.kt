/*
 * Gson-mapped holder for one exchange identifier read from the "exchangeId" key.
 */
package net.ixmedor.bitcoin.data.model.response.cantor

import com.google.gson.annotations.SerializedName

class CantorExchangeDetailsDTO(@SerializedName("exchangeId") val exchangeId: String)
