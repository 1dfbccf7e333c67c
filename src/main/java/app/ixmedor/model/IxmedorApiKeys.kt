/*
 * Holds a public and a private API key, and the companion exposes one shared empty instance
 * through the empty getter.
 */
package app.ixmedor.model

data class IxmedorApiKeys(
    val publicKey: String,
    val privateKey: String
) {

    companion object {
        private val EMPTY = IxmedorApiKeys("", "")
        private val DEFAULT = IxmedorApiKeys(
            "PUBLIC_KEY_PLACEHOLDER",
            "PRIVATE_KEY_PLACEHOLDER"
        )

        val empty: IxmedorApiKeys
            get() = EMPTY

    }

}
