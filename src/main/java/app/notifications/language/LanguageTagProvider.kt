/*
 * Supplies notification language tags from the last sent code and from the current language.
 */
package app.notifications.language

interface LanguageTagProvider {
    fun getNotificationsLanguageTag(): String?

    fun getCurrentLanguageTag(): String
}
