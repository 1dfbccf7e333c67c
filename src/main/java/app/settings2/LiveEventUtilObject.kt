/*
 * Static wrappers that let Java fire a Unit SingleLiveEvent; each makes exactly one call on the
 * event and adds nothing of its own.
 */
package app.settings2

/**
 * The SingleLiveEvent<Unit> helpers of LiveEventUtil.kt for callers that name them through
 * LiveEventUtil. send posts, so it may run off the main thread; trigger and call set the value.
 */
object LiveEventUtil {
    @JvmStatic fun send(event: SingleLiveEvent<Unit>): Unit = event.send()
    @JvmStatic fun trigger(event: SingleLiveEvent<Unit>): Unit = event.set()
    @JvmStatic fun call(event: SingleLiveEvent<Unit>): Unit = event.call()
}
