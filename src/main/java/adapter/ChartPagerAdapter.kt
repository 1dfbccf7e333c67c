/*
 * Feeds a ViewPager with page views that exist before it asks for them: each view is its own key,
 * added to the container on instantiate and removed on destroy, so isViewFromObject compares by
 * identity.
 */
package adapter

import android.content.Context
import android.util.SparseArray
import android.view.View
import android.view.ViewGroup
import androidx.viewpager.widget.PagerAdapter
import chart.ChartPage
import net.ixmedor.bitcoin.R

/**
 * Shows the chart screen's pages, kept by pager position (0 orderbook, 1 chart, 2 last
 * transactions). Each page is a view built once by the screen; the pager only attaches and
 * detaches it.
 */
class ChartPagerAdapter(
    private val pages: SparseArray<ChartPage>,
    private val context: Context
) : PagerAdapter() {

    fun getPageAt(position: Int): ChartPage? = pages.get(position)

    /**
     * Counts entries, so the pages must sit at keys 0 to count-1 with no gaps.
     */
    override fun getCount(): Int = pages.size()

    override fun getPageTitle(position: Int): CharSequence = context.getString(
        when (position) {
            0 -> R.string.chart_page_orderbook
            1 -> R.string.chart_page_chart
            else -> R.string.chart_page_transactions
        }
    )

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        // A missing or non-View page makes this cast throw.
        val page = pages.get(position) as View
        container.addView(page)
        return page
    }

    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        container.removeView(obj as View)
    }

    override fun isViewFromObject(view: View, obj: Any): Boolean = view === obj
}
