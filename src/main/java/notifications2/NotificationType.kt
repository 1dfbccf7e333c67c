/*
 * Notification kind parsed from exact strings. The rate-alert values use hyphens while
 * marketing_banner uses an underscore, and fromValue returns OTHER for anything else.
 */
package notifications2

enum class NotificationType {
    MARKETING_BANNER,
    NEWS,
    INCREASE_RATE_ALERT,
    DECREASE_RATE_ALERT,
    OTHER;

    companion object {
        fun fromValue(value: String) = when (value) {
            "marketing_banner" -> MARKETING_BANNER
            "news" -> NEWS
            "increase-rate-alert" -> INCREASE_RATE_ALERT
            "decrease-rate-alert" -> DECREASE_RATE_ALERT
            else -> OTHER
        }
    }
}
