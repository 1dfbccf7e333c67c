/*
 * Category parsed from exact lowercase strings; fromValue maps any unknown or differently cased
 * value to OTHER.
 */
package notifications2

enum class NewsCategory {
    MARKETING_BANNER,
    NEWS,
    MARKETS,
    OTHER;

    companion object {
        fun fromValue(value: String) = when (value) {
            "marketing_banner" -> MARKETING_BANNER
            "news" -> NEWS
            "markets" -> MARKETS
            else -> OTHER
        }
    }
}
