/*
 * Turns language codes into tags, either the last code sent for notifications, read from the data
 * source, or the current app language. Both pass through the same lowercasing formatter.
 */
package app.notifications.language

import app.provider.CurrentLanguageProvider as CurrentLanguageCodeProvider
import app.notification.NotificationsDataSource
import java.util.Locale

internal class LanguageTagProviderImpl(
    private val currentLanguageCodeProvider: CurrentLanguageCodeProvider,
    private val notificationsDataSource: NotificationsDataSource,
) : LanguageTagProvider {

    override fun getNotificationsLanguageTag(): String? {
        // Null when the data source has no stored code.
        return notificationsDataSource.getLastSentLanguageCode()?.toLanguageTag()
    }

    override fun getCurrentLanguageTag(): String {
        return currentLanguageCodeProvider.getCurrentLanguageCode().toLanguageTag()
    }

    /**
     * For example, "EN" becomes "language-en".
     */
    private fun String.toLanguageTag(): String {
        return "language-${lowercase(Locale.getDefault())}"
    }
}
