/*
 * Provides test doubles without a mocking library, plus a switch that runs all RxJava work on one
 * scheduler, by default trampoline, which runs each task on the subscribing thread.
 */
package testing

import io.reactivex.Scheduler
import io.reactivex.android.plugins.RxAndroidPlugins
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.Schedulers
import java.lang.reflect.Proxy

/**
 * An implementation of the interface [T] for a rule test: each method named in [answers] answers
 * with its function of the call's arguments; any other call fails the test. [calls] records the
 * names of the calls made, in order.
 */
class Fake<T>(type: Class<T>, private val answers: Map<String, (List<Any?>) -> Any?>) {
    val calls = mutableListOf<String>()

    /**
     * Object's own methods are answered here so the fake can be compared, hashed and printed
     * without being recorded or failing the test. Other calls are matched by name alone, so
     * overloads share one answer, and a call with no arguments gets an empty list.
     */
    @Suppress("UNCHECKED_CAST")
    val it: T = Proxy.newProxyInstance(type.classLoader, arrayOf(type)) { proxy, method, args ->
        when (method.name) {
            "hashCode" -> System.identityHashCode(proxy)
            "equals" -> proxy === args?.get(0)
            "toString" -> "Fake(${type.simpleName})"
            else -> {
                calls += method.name
                val answer = answers[method.name] ?: throw AssertionError("unexpected call ${method.name}")
                answer(args?.toList() ?: emptyList())
            }
        }
    } as T
}

/**
 * When two pairs name the same method, the later one wins.
 */
inline fun <reified T> fake(vararg answers: Pair<String, (List<Any?>) -> Any?>): Fake<T> =
    Fake(T::class.java, answers.toMap())

/** Runs every Rx scheduler, main thread included, on [scheduler] until [resetRx]. */
fun useScheduler(scheduler: Scheduler = Schedulers.trampoline()) {
    RxJavaPlugins.setIoSchedulerHandler { scheduler }
    RxJavaPlugins.setComputationSchedulerHandler { scheduler }
    RxJavaPlugins.setNewThreadSchedulerHandler { scheduler }
    RxAndroidPlugins.setMainThreadSchedulerHandler { scheduler }
}

fun resetRx() {
    RxJavaPlugins.reset()
    RxAndroidPlugins.reset()
}
