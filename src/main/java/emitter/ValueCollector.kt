/*
 * Accepts values either through the suspending emit or the non-suspending consume.
 */
package emitter

interface ValueCollector {
    suspend fun emit(value: Any?)
    fun consume(value: Any?)
}
