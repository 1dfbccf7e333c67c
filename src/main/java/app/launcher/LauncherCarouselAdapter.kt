/*
 * Supplies the three pages of the launcher ViewPager carousel, each an image above a title. Page
 * views are built on demand, added to the pager's container, and then used as their own key
 * objects, so adding and removing are simple identity operations.
 */
package app.launcher

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.viewpager.widget.PagerAdapter
import net.ixmedor.bitcoin.R

internal class LauncherCarouselAdapter : PagerAdapter() {

    private val imageResIds = intArrayOf(2131231152, 2131231153, R.drawable.launcher_3)

    /**
     * Indexed by page position along with imageResIds, so both arrays must keep the same length as
     * getCount.
     */
    private val titleResIds = intArrayOf(2131952204, 2131952205, 2131952206)

    override fun instantiateItem(collection: ViewGroup, position: Int): Any {

        val context = collection.context

        val inflater = LayoutInflater.from(context)
        // Inflated without attaching so that addView below can add it by hand, as PagerAdapter
        // requires.
        val layout = inflater.inflate(R.layout.launcher_carousel_view, collection, false) as ViewGroup

        val imageView = layout.findViewById(R.id.launcherImageView) as ImageView
        imageView.setImageResource(imageResIds[position])

        val viewText = layout.findViewById(R.id.launcherViewText) as TextView
        viewText.setText(context.getText(titleResIds[position]))

        collection.addView(layout)
        // The view itself is the page key, which is what isViewFromObject and destroyItem expect.
        return layout
    }

    override fun destroyItem(collection: ViewGroup, position: Int, view: Any) = collection.removeView(view as View)

    /**
     * Fixed count; a larger value would index past the end of the resource arrays in
     * instantiateItem.
     */
    override fun getCount(): Int = 3

    override fun isViewFromObject(view: View, anObject: Any) = anObject === view
}
