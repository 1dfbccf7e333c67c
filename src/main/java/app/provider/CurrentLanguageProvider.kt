/*
 * Implementers supply language2; getCurrentLanguageCode returns it unless overridden.
 */
package app.provider

/**
 * The language the app shows, as a lower-case code ("pl", "en").
 */
interface CurrentLanguageProvider {
    val language2: String

    fun getCurrentLanguageCode(): String = language2
}
