package core.api

import io.reactivex.Scheduler as u_2

/**
 * Builders for balance, orders and history requests.
 */
interface AccountRequestProvider {
    fun createBalanceRequest(): u_2
    fun createOrdersRequest(): u_2
    fun createHistoryRequest(): u_2
    val io get() = createHistoryRequest()
    val main get() = createOrdersRequest()
    fun main() = createOrdersRequest()
    fun computation() = createBalanceRequest()
}
