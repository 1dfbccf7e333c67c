/*
 * Wraps one balance name so Gson writes it under the key name.
 */
package app.exchange.model

import com.google.gson.annotations.SerializedName

class BalanceNameRequest(@SerializedName("name") private val name: String) {

}
