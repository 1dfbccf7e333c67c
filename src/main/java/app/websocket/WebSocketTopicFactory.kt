/*
 * Builds the topic objects sent over the websocket and signs private ones. Each private topic and
 * snapshot uses the current time both as the nonce for ApiHashGenerator and as requestTimestamp,
 * together with the user's API keys from settings. toUnsubscribeTopic and normalizeTopic rebuild
 * private topics the same way, so resent and unsubscribe frames carry a fresh signature. Public
 * topics and snapshots pass through unchanged.
 */
package app.websocket

import app.ixmedor.model.IxmedorApiKeys as ApiKeys
import app.repository2.SettingsRepository
import app.security.ApiHashGenerator
import app.uuid.SubscriptionIdGenerator
import app.websocket.model.Action
import app.websocket.model.PrivateTopic
import app.websocket.model.PublicTopic
import app.websocket.model.Snapshot
import app.websocket.model.Topic
import appsession.TimestampProvider as CurrentTimeProvider

class WebSocketTopicFactory(
    private val currentTimeProvider: CurrentTimeProvider,
    private val subscriptionIdGenerator: SubscriptionIdGenerator,
    private val apiHashGenerator: ApiHashGenerator,
    private val userDataService: SettingsRepository
) {
    fun toUnsubscribeTopic(topic: Topic): Topic {
        return when (topic) {
            is PublicTopic -> {
                // Public topics carry no signature, so only the action is changed.
                topic.copy(_action = Action.UNSUBSCRIBE)
            }
            is PrivateTopic -> {
                createTopic(module = topic.module, path = topic.path, action = Action.UNSUBSCRIBE)
            }
            is Snapshot -> {
                topic
            }
        }
    }

    fun createTopic(module: String, path: String, action: Action): PrivateTopic {
        val time = currentTimeProvider.currentTimeMillis()
        return PrivateTopic(
            module = module,
            path = path,
            _action = action,
            hashSignature = apiHashGenerator.generateHashWithObject(apiKeys = getUserData(), nonce = time),
            publicKey = getUserData().publicKey,
            requestTimestamp = time
        )
    }

    fun createProxyTopic(module: String, path: String, requestMessage: String? = null): Snapshot {
        val time = currentTimeProvider.currentTimeMillis()
        // The same generated id serves as requestId and operationId; requestSnapshot matches
        // replies on requestId.
        val requestId = subscriptionIdGenerator.generate()
        return Snapshot(
            module = module,
            path = path,
            _action = Action.PROXY,
            queryString = requestMessage,
            requestId = requestId,
            operationId = requestId,
            hashSignature = apiHashGenerator.generateHashWithObject(apiKeys = getUserData(), nonce = time, body = requestMessage),
            publicKey = getUserData().publicKey,
            requestTimestamp = time
        )
    }

    private fun getUserData(): ApiKeys {
        // Missing settings fall back to ApiKeys.empty instead of failing.
        return userDataService.getSettings() ?: ApiKeys.empty
    }

    fun normalizeTopic(topic: Topic): Topic {
        return when (topic) {
            is PublicTopic -> {
                topic
            }
            is PrivateTopic -> {
                // Keeps module, path and action but replaces timestamp and signature with current
                // ones.
                createTopic(module = topic.module, path = topic.path, action = topic._action)
            }
            is Snapshot -> {
                topic
            }
        }
    }

}
