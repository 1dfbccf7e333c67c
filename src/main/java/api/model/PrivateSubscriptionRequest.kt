package api.model

import com.google.gson.annotations.SerializedName

/**
 * Private subscription request, sent with the action "subscribe-private".
 *
 * @param module  Module of the subscriber.
 * @param path    Targeted path.
 * @param publicKey  Public key of the client.
 * @param hashSignature   Signature of the request.
 * @param requestTimestamp  Timestamp of the request.
 */

class PrivateSubscriptionRequest(
    module: String,
    path: String,
    @SerializedName("publicKey")
    private val publicKey: String,
    @SerializedName("hashSignature")
    private val hashSignature: String,
    @SerializedName("requestTimestamp")
    private val requestTimestamp: String
) : SubscriptionRequest(module, path, "subscribe-private")
