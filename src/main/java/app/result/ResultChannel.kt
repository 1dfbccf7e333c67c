/*
 * Contract for broadcasting ProcessingResult values to observers.
 */
package app.result

import app.payment2.ProcessingResult
import io.reactivex.Observable

interface ResultChannel {
    fun publish(result: ProcessingResult)
    fun observe(): Observable<ProcessingResult>
}
