/*
 * Base for wrappers that read a timestamp from JSON and copy it onto the model they wrap.
 */
package api.model

import api.Timestamped
import com.google.gson.annotations.SerializedName

abstract class TimestampedModel(
    @SerializedName("timestamp")
    var timestamp: Long = 0
) {

    /**
     * getModel is called up to three times, so the copied timestamp only sticks if it returns the
     * same object on each call.
     */
    fun applyTimestamp(): Any? {
        if (getModel() is Timestamped) {
            (getModel() as Timestamped).timestamp = timestamp
        }
        return getModel()
    }

    abstract fun getModel(): Any?
}
