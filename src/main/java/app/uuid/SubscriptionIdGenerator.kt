package app.uuid

/**
 * Makes the ids that tell the WebSocket subscription requests apart.
 */
interface SubscriptionIdGenerator {
    /**
     * A new id on every call.
     */
    fun generate(): String
}
