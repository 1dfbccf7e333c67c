/*
 * Parses a join status ignoring case, so "joined" gives JOINED and anything unmatched gives
 * UNKNOWN.
 */
package app.cantor.exchange

enum class CantorJoinStatus {
  JOINED, REQUIRE_ACCEPT, UNKNOWN;

  companion object {
    fun fromValue(s: String): CantorJoinStatus {
      return values().firstOrNull { it.name.equals(s, true) } ?: UNKNOWN
    }
  }
}
