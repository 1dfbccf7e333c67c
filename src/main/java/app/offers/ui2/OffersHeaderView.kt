/*
 * Builds the header row above the offers list and turns its taps into callbacks to the host. The
 * toggle steps the list mode through DATE, VALUE and PERCENTAGE, and the delete button asks either
 * for delete mode or for the deletion itself. The rate area fires a callback the host can assign.
 * The view never changes its own delete or sort look, so the host must reflect its state back
 * through setDeleteButtonActivated, setDeleteModeActive and setSortType.
 */
package app.offers.ui2

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import app.display.DisplayMode
import app.resources2.ViewIds
import net.ixmedor.bitcoin.R
import net.ixmedor.bitcoin.view.ToggleLayout

class OffersHeaderView(private val onListModeChange: (DisplayMode) -> Unit,
                       private val onDeleteModeChange: (Boolean) -> Unit,
                       private val onDeleteAction: () -> Unit,
                       context: Context,
                       attrs: AttributeSet? = null,
                       defStyleAttr: Int = 0)
  : ConstraintLayout(context, attrs, defStyleAttr) {
  enum class OffersHeaderSortType {
    RATE_ASCENDING, RATE_DESCENDING,
  }

  /**
   * Holds the mode that the next toggle event will report. After each event it is already one step
   * ahead, so after DATE is reported it holds VALUE.
   */
  private var listMode: DisplayMode = DisplayMode.DATE
  /**
   * Defaults to a no-op, so rate taps do nothing until the host assigns a callback.
   */
  var onMyOffersTabRateHeaderClick: () -> Unit = {}

  private fun onDeleteButtonClick(it: View) {
    // This is a two-stage button. When the host has activated it, a tap asks for the delete.
    // Otherwise the tap asks to flip delete mode: an unselected button reports true, and once the
    // host calls setDeleteModeActive(true), the next tap reports false.
    if (findViewById<TextView>(ViewIds.deleteOffers).isActivated) {
      onDeleteAction()
    } else {
      onDeleteModeChange(!findViewById<TextView>(ViewIds.deleteOffers).isSelected)
    }
  }

  private fun onDeleteCancelClick(it: View) {
    onDeleteModeChange(false)
  }

  private fun onRateHeaderClick(it: View) {
    onMyOffersTabRateHeaderClick()
  }

  /**
   * The listener calls this once per event without checking which item is active, so the mode
   * follows the number of events.
   */
  private fun cycleListMode() {
    this.listMode = when (listMode) {
      DisplayMode.DATE -> DisplayMode.VALUE
      DisplayMode.VALUE -> DisplayMode.PERCENTAGE
      DisplayMode.PERCENTAGE -> DisplayMode.DATE
    }
  }

  private fun getLabelByListMode() = context.getString(when (listMode) {
    DisplayMode.DATE -> 2131951819
    DisplayMode.VALUE -> 2131954963
    DisplayMode.PERCENTAGE -> 2131954857
  })

  init {
    View.inflate(context, R.layout.offers_header_view, this)
    findViewById<ToggleLayout>(ViewIds.toggleLayout).activateById(R.id.dateMode)
    // Order matters: the label and callback use the current mode, and only then does the mode
    // advance. setActiveListener reports the active dateMode at once (DATE), so each tap then
    // reports the mode of the dot it activates: VALUE, PERCENTAGE, DATE.
    findViewById<ToggleLayout>(ViewIds.toggleLayout).setActiveListener {
      findViewById<TextView>(ViewIds.listMode).text = getLabelByListMode()
      onListModeChange(listMode)
      cycleListMode()
    }
    findViewById<TextView>(ViewIds.deleteOffers).setOnClickListener { onDeleteButtonClick(it) }
    findViewById<TextView>(ViewIds.deleteCancel).setOnClickListener {
      onDeleteCancelClick(it)
    }
    findViewById<ConstraintLayout>(ViewIds.rateContainer).setOnClickListener {
      onRateHeaderClick(it)
    }
  }

  fun setDeleteButtonActivated(activated: Boolean) {
    findViewById<TextView>(ViewIds.deleteOffers).isActivated = activated
  }

  fun setDeleteModeActive(isInDeleteMode: Boolean) {
    findViewById<TextView>(ViewIds.deleteCancel).visibility =
        if (isInDeleteMode) View.VISIBLE
        else View.GONE

    findViewById<TextView>(ViewIds.deleteOffers).isSelected = isInDeleteMode
  }

  fun setSortType(sortType: OffersHeaderSortType) {
    when (sortType) {
      OffersHeaderSortType.RATE_ASCENDING -> {
        findViewById<ImageView>(ViewIds.sortArrow).setImageResource(R.drawable.ic_sort_arrow_up)
      }
      OffersHeaderSortType.RATE_DESCENDING -> {
        findViewById<ImageView>(ViewIds.sortArrow).setImageResource(R.drawable.ic_sort_arrow_down)
      }
    }
  }
}
