/*
 * Supplies RxJava schedulers through AccountRequestProvider: the balance request gets computation,
 * the orders request the Android main thread and the history request io, each created once and
 * reused.
 */
package appsession

import core.api.AccountRequestProvider
import io.reactivex.Scheduler
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class SchedulersProviderImpl : AccountRequestProvider {

    private val mainThread = AndroidSchedulers.mainThread()
    private val computation = Schedulers.computation()
    private val ioScheduler = Schedulers.io()

    override fun createBalanceRequest(): Scheduler {
        return computation
    }

    override fun createOrdersRequest(): Scheduler {
        return mainThread
    }

    override fun createHistoryRequest(): Scheduler {
        return ioScheduler
    }
}
