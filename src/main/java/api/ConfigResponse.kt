/*
 * Response that carries a trading config. When the field is absent, getConfig returns a new
 * default config whose fees and limits read as "0".
 */
package api

import com.google.gson.annotations.SerializedName

class ConfigResponse : ApiResponse {
    @SerializedName("config")
    private val config: TradingConfig?

    constructor() : super() {
        this.config = TradingConfig()
    }

    constructor(status: String, config: TradingConfig?) : super(status) {
        this.config = config
    }


    fun getConfig(): TradingConfig {
        return if (config == null) TradingConfig() else config
    }
}
