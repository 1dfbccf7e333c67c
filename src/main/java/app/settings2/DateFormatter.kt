/*
 * Renders a ZonedDateTime in the device's default zone by shifting the same instant with
 * withZoneSameInstant, then applying one of two fixed patterns.
 */
package app.settings2

import org.threeten.bp.ZoneId
import org.threeten.bp.ZonedDateTime
import org.threeten.bp.format.DateTimeFormatter

object DateFormatter {
    /**
     * MMMM prints the full month name in the default locale captured when the formatter is built,
     * e.g. "05 March 2021 14:07" in English.
     */
    private val fullMonthFormatter = DateTimeFormatter.ofPattern("dd MMMM yyyy HH:mm")

    /**
     * The system zone is read on every call, and any input zone works because the instant is kept.
     */
    private fun toUserZone(utcDateTime: ZonedDateTime): ZonedDateTime =
            utcDateTime.withZoneSameInstant(ZoneId.systemDefault())

    fun formatFullMonth(zonedDateTime: ZonedDateTime): String {
        val localDateTime = toUserZone(zonedDateTime)
        return fullMonthFormatter.format(localDateTime)
    }

    private val shortDateFormatter = DateTimeFormatter.ofPattern("dd.MM.yyyy HH:mm")

    /**
     * The short form the lists show, e.g. "05.03.2021 14:07", in the user's zone.
     */
    fun format(zonedDateTime: ZonedDateTime): String = shortDateFormatter.format(toUserZone(zonedDateTime))
}
