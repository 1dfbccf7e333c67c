/*
 * Push provider kinds, serialized by Gson under names matching each constant.
 */
package app.notifications.model

import com.google.gson.annotations.SerializedName

enum class PushProvider {
    @SerializedName("FCM") FCM, @SerializedName("APNS") APNS, @SerializedName("GCM") GCM
}
