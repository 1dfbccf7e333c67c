/*
 * Gson-mapped wrapper around one flag read from the "enabled" key.
 */
package net.ixmedor.bitcoin.data.model.response.cantor

import com.google.gson.annotations.SerializedName

class CantorStatus(@SerializedName("enabled") val enabled: Boolean)
