/*
 * Pairs a web socket topic with its message relay and Int state relay.
 */
package markets

import app.ixvovel.ReplayRelay
import com.jakewharton.rxrelay2.BehaviorRelay as ValueRelay

class TopicSubscription<T>(
    val webSocketTopic: String,
    val messageRelay: ReplayRelay<T>,
    val stateRelay: ValueRelay<Int>,
)
