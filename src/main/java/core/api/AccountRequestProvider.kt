/*
 * Supplies three Schedulers; io, main and computation are aliases for them, and main and main()
 * return the same one.
 */
package core.api

import io.reactivex.Scheduler

interface AccountRequestProvider {
    fun createBalanceRequest(): Scheduler
    fun createOrdersRequest(): Scheduler
    fun createHistoryRequest(): Scheduler
    val io get() = createHistoryRequest()
    val main get() = createOrdersRequest()
    fun main() = createOrdersRequest()
    fun computation() = createBalanceRequest()
}
