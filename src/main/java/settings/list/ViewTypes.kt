/*
 * Maps the integer view types 0 to 4 to ItemMetrics instances, built once on first lookup and then
 * shared by every caller.
 */
package settings.list

import android.util.SparseArray
import metrics.CenteredMetrics
import metrics.DefaultItemMetrics
import metrics.ItemMetrics
import metrics.LeadingMetrics
import metrics.MutableMetrics
import metrics.ShiftedMetrics

object ViewTypes {

    /**
     * Kotlin's lazy is synchronized by default, so the map is created at most once even across
     * threads.
     */
    private val viewMap: Lazy<SparseArray<ItemMetrics>> = lazy {
        SparseArray<ItemMetrics>().apply {
            put(2, ShiftedMetrics())
            put(1, MutableMetrics())
            put(0, DefaultItemMetrics())
            put(3, CenteredMetrics())
            put(4, LeadingMetrics())
        }
    }

    fun getViewModel(viewType: Int): ItemMetrics {
        // SparseArray.get returns null for an unmapped type, and returning that as non-null
        // ItemMetrics throws NullPointerException.
        return getViewMap().get(viewType)
    }

    private fun getViewMap(): SparseArray<ItemMetrics> {
        return viewMap.value
    }
}
