/*
 * Supplies the current time as epoch milliseconds via threeten's Instant.
 */
package appsession

class SystemTimestampProvider : TimestampProvider {

    override fun currentTimestamp(): Long = org.threeten.bp.Instant.now().toEpochMilli()
}
