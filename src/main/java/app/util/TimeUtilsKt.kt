package app.util

import org.threeten.bp.ZonedDateTime as s_2
import org.threeten.bp.Instant
import org.threeten.bp.ZoneOffset

fun s_2.toEpochMillis(): Long = toInstant().toEpochMilli()

/**
 * Always interprets the value in UTC, so the zone of the device does not shift the result.
 */
fun Long.fromEpochMillis(): s_2 =
    s_2.ofInstant(Instant.ofEpochMilli(this), ZoneOffset.UTC)
