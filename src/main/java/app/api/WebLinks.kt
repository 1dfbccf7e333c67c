/*
 * Chooses language-specific web links from the device's default locale. Only an exact
 * Polish-Poland match gives the Polish variant, and every other locale gets English. languagePath
 * feeds ApiModule's web base address, while the other methods return full page links.
 */
package app.api

import java.util.Locale

internal object WebLinks {

    /**
     * Locale equality also compares the country, so a bare Polish locale with no country does not
     * match and falls back to English.
     */
    private val POLISH_LOCALE = Locale("pl", "PL")

    /**
     * The links object itself, for callers that reach it as a singleton's instance.
     */
    val instance: WebLinks get() = this

    /**
     * The default locale is read on every call, so links follow a locale change at once.
     */
    private fun isPolish(): Boolean {
        return Locale.getDefault() == POLISH_LOCALE
    }

    fun languagePath(): String {
        return if (isPolish()) "pl/" else "en/"
    }

    fun contactUrl(): String {
        return if (isPolish())
            "https://trading-platform.example/pl/kontakt"
        else
            "https://trading-platform.example/en/contact"
    }

    fun helpdeskUrl(): String {
        return if (isPolish())
            "https://trading-platform.example/pl/helpdesk/trading-app"
        else
            "https://trading-platform.example/en/helpdesk/trading-app"
    }

    fun legalUrl(): String {
        return if (isPolish())
            "https://trading-platform.example/pl/legal/trading-app"
        else
            "https://trading-platform.example/en/legal/trading-app"
    }

    fun individualClientsUrl(): String {
        return if (isPolish())
            "https://trading-platform.example/pl/klienci-indywidualni"
        else
            "https://trading-platform.example/en/individual-clients"
    }
}
