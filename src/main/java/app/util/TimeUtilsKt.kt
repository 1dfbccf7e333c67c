/*
 * Converts between ZonedDateTime and epoch milliseconds through Instant, and times read back are
 * always zoned to UTC.
 */
package app.util

import org.threeten.bp.ZonedDateTime
import org.threeten.bp.Instant
import org.threeten.bp.ZoneOffset

fun ZonedDateTime.toEpochMillis(): Long = toInstant().toEpochMilli()

fun Long.fromEpochMillis(): ZonedDateTime =
    ZonedDateTime.ofInstant(Instant.ofEpochMilli(this), ZoneOffset.UTC)
