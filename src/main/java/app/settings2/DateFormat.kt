/*
 * Turns Joda DateTime values and millisecond counts into display strings and builds time ranges
 * for a period selector. timeAgo picks seconds, minutes or hours for recent times. For older times
 * it falls back to month and year differences taken from calendar fields rather than from the
 * duration. A null time gives an empty string from both top-level functions, and the extension
 * forms forward to them.
 */
package app.settings2

import org.joda.time.DateTime
import org.joda.time.DateTimeZone
import org.joda.time.Duration
import org.joda.time.format.DateTimeFormat
import java.util.Locale
import java.util.concurrent.TimeUnit
import kotlin.math.abs

fun timeAgo(time: DateTime?): String {
    val now = DateTime.now()
    var result = ""

    if (time != null) {
        // A time after now gives a negative duration, which lands in the seconds branch.
        val duration = Duration(time, now)

        when {
            duration.standardSeconds < 60 -> {
                result = "${duration.standardSeconds}s"
            }
            duration.standardMinutes < 60 -> {
                result = "${duration.standardMinutes}m"
            }
            duration.standardHours < 24 -> {
                result = "${duration.standardHours}h"
            }
            else -> {
                // month is a calendar-month difference, and days holds now's year minus time's
                // year. For example, now in February with time in the previous November gives
                // month -9 and days 1, so the result is "3M". A time two months earlier in the
                // same year gives month 2, days 0 and "2M".
                val month = now.monthOfYear - time.monthOfYear
                val days = now.minusYears(time.year).year

                if (month == 0 && days == 0) {
                    result = "${duration.standardDays}D"
                } else {
                    if (abs(month) < 12) {
                        if (month < 0) {
                            result = if (days > 1) {
                                "${days}Y"
                            } else {
                                "${month + 12}M"
                            }
                        } else {
                            result = if (days == 0) {
                                "${month}M"
                            } else {
                                "${days}Y"
                            }
                        }
                    } else {
                        result = "${days}Y"
                    }
                }
            }
        }
    }

    return result
}

fun formatDateTime(time: DateTime?): String {
    return if (time == null) {
        ""
    } else {
        DateTimeFormat.forPattern("dd.MM.yyyy, HH:mm:ss").print(time)
    }
}

// The same, for callers that call them on the time.
@JvmName("timeAgoOf")
fun DateTime?.timeAgo(): String = timeAgo(this)

@JvmName("formatDateTimeOf")
fun DateTime?.formatDateTime(): String = formatDateTime(this)

object DateFormat {
    @JvmStatic
    fun getPeriodRange(periodType: Int): LongArray {
        val result = LongArray(2)
        val now = DateTime.now(DateTimeZone.UTC)
        result[1] = now.millis
        // Any other periodType leaves result[0] at 0, so the range starts at the epoch.
        when (periodType) {
            0 -> result[0] = now.minusDays(1).millis
            1 -> result[0] = now.minusMonths(1).millis
            2 -> result[0] = now.minusMonths(3).millis
            3 -> result[0] = now.minusYears(1).millis
            4 -> result[0] = now.minusYears(3).millis
        }

        return result
    }

    @JvmStatic
    fun formatCountdownTime(seconds: Long): String {
        // Hours are taken out and not printed: 3725 seconds gives 62 minutes and 1 hour, so the
        // result is "2:05".
        val toMinutes = TimeUnit.SECONDS.toMinutes(seconds)
        val toHours = TimeUnit.SECONDS.toHours(seconds)
        val mins = toMinutes - toHours * 60
        val toMinSec = TimeUnit.SECONDS.toSeconds(seconds) - TimeUnit.SECONDS.toMinutes(seconds) * 60
        return String.format(Locale.US, "%d:%02d", mins, toMinSec)
    }

    @JvmStatic
    fun formatDateTime(dateMillis: Long): String {
        val dateFormat = "dd.MM.yyyy HH:mm"
        val formatter = DateTimeFormat.forPattern(dateFormat)
        return formatter.print(dateMillis)
    }

    @JvmStatic
    fun toLocalDateTime(utcDateTime: Long): org.joda.time.DateTime =
            org.joda.time.DateTime(utcDateTime, DateTimeZone.UTC).withZone(DateTimeZone.getDefault())
}
