/*
 * Stats response holding a list of ticker stats, with the timestamp inherited from Timestamped.
 */
package api.model

import api.Timestamped
import stats2.TickerStats

class StatsResponse2(val stats: List<TickerStats> = emptyList()) : Timestamped()
