/*
 * Base type whose timestamp Gson skips, because the field is transient.
 */
package api

abstract class Timestamped {
    @Transient
    var timestamp: Long = 0
}
