/*
 * Response status with two values, parsed from the exact strings "Ok" and "Fail".
 */
package net.ixmedor.bitcoin.data.model

enum class ApiResponseStatus {
    OK,
    FAIL;

    companion object {

        fun getByCode(code: String): ApiResponseStatus {
            // Matching is case-sensitive, so "OK", "ok" or any unknown code gives FAIL.
            return when  {
                code == "Ok" -> OK
                code == "Fail" -> FAIL
                else -> FAIL
            }
        }

    }
}
