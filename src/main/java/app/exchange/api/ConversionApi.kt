/*
 * Declares one call that turns an auth id and code into an emitted String.
 */
package app.exchange.api

import io.reactivex.Single

interface ConversionApi {
    fun convert(authId: String, code: String): Single<String>
}
