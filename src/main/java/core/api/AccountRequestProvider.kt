package core.api

import io.reactivex.Scheduler as u_2

/**
 * Builders for balance, orders and history requests.
 */
interface AccountRequestProvider {
    fun createBalanceRequest(): u_2
    fun createOrdersRequest(): u_2
    fun createHistoryRequest(): u_2
}
