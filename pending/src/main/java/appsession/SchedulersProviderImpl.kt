package appsession

import core.api.AccountRequestProvider
import io.reactivex.Scheduler
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * Each scheduler is looked up once, and every call returns that same instance.
 */
class SchedulersProviderImpl : AccountRequestProvider {

    private val mainThread = AndroidSchedulers.mainThread()
    private val computation = Schedulers.computation()
    private val io = Schedulers.io()

    override fun computation(): Scheduler {
        return computation
    }

    override fun main(): Scheduler {
        return mainThread
    }

    override fun io(): Scheduler {
        return io
    }
}
