/*
 * Pager adapter that inflates one tutorial layout per page position and adds it to the pager's
 * container. The inflated view is itself the page object handed back to the pager, so
 * isViewFromObject compares by identity and destroyItem removes that same view.
 */
package app.tutorial

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.viewpager.widget.PagerAdapter
import net.ixmedor.bitcoin.R

class TutorialPagerAdapter(private val pageCount: Int) : PagerAdapter() {

    override fun getCount() = pageCount

    override fun isViewFromObject(view: View, o: Any) = o === view

    override fun instantiateItem(collection: ViewGroup, position: Int): Any {
        val inflater = LayoutInflater.from(collection.context)

        // Positions zero to four each get their own layout; any higher position falls back to the
        // first one, so a pageCount above five repeats it.
        val layout = when (position) {
            0 -> inflater.inflate(R.layout.view_tutorial_account, collection, false)
            1 -> inflater.inflate(R.layout.view_tutorial_login, collection, false)
            2 -> inflater.inflate(R.layout.view_tutorial_connection, collection, false)
            3 -> inflater.inflate(R.layout.view_tutorial_qr, collection, false)
            4 -> inflater.inflate(R.layout.view_tutorial_cam, collection, false)
            else -> inflater.inflate(R.layout.view_tutorial_account, collection, false)
        }

        collection.addView(layout)

        return layout
    }

    override fun destroyItem(collection: ViewGroup, position: Int, view: Any) {
        collection.removeView(view as View)
    }
}
