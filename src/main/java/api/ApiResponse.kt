/*
 * Base response read by Gson, holding a status string, a list of error codes and a timestamp. The
 * getters replace null fields with defaults, so a missing status reads as "Fail" and missing
 * errors as an empty list. Success is judged only by the status, and reportError logs the first
 * known error code it finds.
 */
package api

import com.google.gson.annotations.SerializedName
import logging.Logger

open class ApiResponse {
    @SerializedName("errors")
    private val errors: List<String>?

    @SerializedName("timestamp")
    private var timestamp: Long = 0

    /**
     * A response built this way counts as failed, because its status starts as "Fail".
     */
    constructor() {
        status = "Fail"
        this.errors = emptyList()
    }

    constructor(status: String?) {
        this.status = status
        this.errors = emptyList()
    }

    constructor(status: String?, errors: List<String>?, timestamp: Long) {
        this.status = status
        this.errors = errors
        this.timestamp = timestamp
    }

    private fun containsError(code: String): Boolean {
        return getErrors().contains(code)
    }

    fun getErrors(): List<String> = errors ?: emptyList()

    /**
     * A null status, as when the JSON has no status field, reads as "Fail".
     */
    fun getStatus(): String = status ?: "Fail"

    @SerializedName("status")
    private val status: String?

    fun getTimestamp() = timestamp

    val isFailed: Boolean
        get() = !isOk

    /**
     * The match is exact and case-sensitive, so "OK" or "ok" count as failed.
     */
    val isOk: Boolean
        get() = getStatus() == "Ok"

    fun reportError() {

        // Codes are checked in this fixed order and only the first match is logged, even when the
        // list holds several known codes.
        if (containsError("UNDER_MAINTENANCE")) {
            Logger.e(Throwable("UNDER_MAINTENANCE"))
        } else if (containsError("Authentication failed")) {
            Logger.e(Throwable("Authentication failed"))
        } else if (containsError("OFFER_NOT_FOUND")) {
            Logger.e(Throwable("OFFER_NOT_FOUND"))
        } else if (containsError("FUNDS_NOT_SUFFICIENT")) {
            Logger.e(Throwable("FUNDS_NOT_SUFFICIENT"))
        } else if (containsError("INVALID_HASH_SIGNATURE")) {
            Logger.e(Throwable("INVALID_HASH_SIGNATURE"))
        } else if (containsError("OFFER_COULD_NOT_BE_FILLED")) {
            Logger.e(Throwable("OFFER_COULD_NOT_BE_FILLED"))
        } else if (containsError("OFFER_FUNDS_NOT_EXCEEDING_MINIMUMS")) {
            Logger.e(Throwable("OFFER_FUNDS_NOT_EXCEEDING_MINIMUMS"))
        } else if (containsError("PERMISSIONS_NOT_SUFFICIENT")) {
            Logger.e(Throwable("PERMISSIONS_NOT_SUFFICIENT"))
        } else if (containsError("SELF_TRADING")) {
            Logger.e(Throwable("SELF_TRADING"))
        } else if (containsError("USER_OFFER_COUNT_LIMIT_EXCEEDED")) {
            Logger.e(Throwable("USER_OFFER_COUNT_LIMIT_EXCEEDED"))
        } else {
            // Unknown codes, or an empty list, are logged at debug level as the list's text, for
            // example "[]" when empty.
            Logger.d(getErrors().toString())
        }
    }
}
