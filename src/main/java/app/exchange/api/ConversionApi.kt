package app.exchange.api

import io.reactivex.Single as v_2

/**
 * Returns the conversion result as a String for one currency pair.
 */
interface ConversionApi {
    fun convert(authId: String, code: String): v_2<String>
}
