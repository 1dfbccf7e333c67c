package app.settings2

import org.joda.time.DateTime
import org.joda.time.DateTimeZone
import org.joda.time.format.DateTimeFormat
import java.util.Locale
import java.util.concurrent.TimeUnit

object DateFormat {
    @JvmStatic
    fun getPeriodRange(periodType: Int): LongArray {
        val result = LongArray(2)
        val now = DateTime.now(DateTimeZone.UTC)
        result[1] = now.millis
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
        val toMinutes = TimeUnit.SECONDS.toMinutes(seconds)
        val toHours = TimeUnit.SECONDS.toHours(seconds)
        val mins = toMinutes - toHours * 60
        val toMinSec = TimeUnit.SECONDS.toSeconds(seconds) - TimeUnit.SECONDS.toMinutes(seconds) * 60
        return String.format(Locale.US, "%d:%02d", mins, toMinSec)
    }

    @JvmStatic
    fun formatDateTime(dateMillis: Long): String {
        val dateFormat = "dd.MM.yyyy HH:mm"
        // No zone is set on the formatter, so it prints in Joda's default time zone.
        val formatter = DateTimeFormat.forPattern(dateFormat)
        return formatter.print(dateMillis)
    }

    /**
     * Same instant, shown in the device's default zone.
     */
    @JvmStatic
    fun toLocalDateTime(utcDateTime: Long): org.joda.time.DateTime =
            org.joda.time.DateTime(utcDateTime, DateTimeZone.UTC).withZone(DateTimeZone.getDefault())
}
