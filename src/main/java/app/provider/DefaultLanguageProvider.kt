/*
 * Reports the default locale's language, lowercased, on every read.
 */
package app.provider

import java.util.Locale

class DefaultLanguageProvider : CurrentLanguageProvider {

    override val language2: String
        get() = Locale.getDefault().language.lowercase(Locale.getDefault())

}
