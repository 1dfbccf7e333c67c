package app.uuid

import java.util.UUID

/** Random UUID based generator */
class UuidProvider : SubscriptionIdGenerator {

    /**
     * A new random (version 4) UUID in its standard 36-character text form.
     */
    override fun generate(): String {
        return UUID.randomUUID().toString()
    }
}
