/*
 * Minimum value for one balance, held as text, with a default of "0".
 */
package api

import com.google.gson.annotations.SerializedName

class BalanceLimit(
        @field:SerializedName("balanceId")
        val balanceId: String,
        @field:SerializedName("minValue")
        val minimalValue: String
) {
    constructor() : this("", "0")
}
