package app.settings2

import org.joda.time.DateTime
import org.joda.time.Duration
import org.joda.time.format.DateTimeFormat
import kotlin.math.abs

/**
 * A null time gives "". Under a minute gives "Ns", under an hour "Nm", and under a day "Nh".
 */
fun timeAgo(time: DateTime?): String {
    val now = DateTime.now()
    var result = ""

    if (time != null) {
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
                val month = now.monthOfYear - time.monthOfYear
                // This is the difference between the calendar years.
                val days = now.minusYears(time.year).year

                // When both the month and the year are the same, whole days are shown, so two days
                // ago gives "2D".
                if (month == 0 && days == 0) {
                    result = "${duration.standardDays}D"
                } else {
                    if (abs(month) < 12) {
                        // A negative month means the year rolled over; 11 months across a year
                        // boundary gives "11M".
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
        // Prints as day.month.year, followed by the 24-hour time with seconds.
        DateTimeFormat.forPattern("dd.MM.yyyy, HH:mm:ss").print(time)
    }
}

// The same, for callers that call them on the time.
@JvmName("timeAgoOf")
fun DateTime?.timeAgo(): String = timeAgo(this)

@JvmName("formatDateTimeOf")
fun DateTime?.formatDateTime(): String = formatDateTime(this)
