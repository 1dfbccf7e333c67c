/*
 * Builds the header row above the stop-offers list and forwards its taps to the host. Toggle
 * events step the list mode through DATE, VALUE, RATE and OFFER_TYPE, and the delete button
 * requests either delete mode or the deletion. The rate area fires an assignable callback. Delete
 * and sort visuals change only through the public setters, so the host owns that state and must
 * echo it back.
 */
package app.offers.ui2

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import app.resources2.ViewIds
import net.ixmedor.bitcoin.R
import net.ixmedor.bitcoin.view.ToggleLayout
import offers.stop.ListMode

class StopOffersHeaderView(private val onListModeChange: (ListMode) -> Unit,
                           private val onDeleteModeChange: (Boolean) -> Unit,
                           private val onDeleteAction: () -> Unit,
                           context: Context,
                           attrs: AttributeSet? = null,
                           defStyleAttr: Int = 0)
  : ConstraintLayout(context, attrs, defStyleAttr) {
  enum class StopOffersHeaderSortType {
    RATE_ASCENDING, RATE_DESCENDING,
  }

  /**
   * Stays one step ahead of the last reported mode, so after OFFER_TYPE is reported it has already
   * wrapped back to DATE.
   */
  private var listMode: ListMode = ListMode.DATE
  /**
   * Remains a no-op until the host replaces it, so assigning it after construction is enough.
   */
  var onStopOffersTabRateHeaderClick: () -> Unit = {}

  private fun onDeleteButtonClick(it: View) {
    // An activated button means the host is ready to delete, so the tap asks for the action.
    // Otherwise it reports the negation of the selected flag, for example true while delete mode
    // is off.
    if (findViewById<TextView>(ViewIds.deleteStopOffers).isActivated) {
      onDeleteAction()
    } else {
      onDeleteModeChange(!findViewById<TextView>(ViewIds.deleteStopOffers).isSelected)
    }
  }

  private fun onDeleteCancelClick(it: View) {
    // Always asks to leave delete mode, whatever the current state.
    onDeleteModeChange(false)
  }

  private fun onRateHeaderClick(it: View) {
    onStopOffersTabRateHeaderClick()
  }

  /**
   * Adding a ListMode value needs a branch here and in getLabelByListMode, because both when
   * expressions must be exhaustive.
   */
  private fun cycleListMode() {
    this.listMode = when (listMode) {
      ListMode.DATE -> ListMode.VALUE
      ListMode.VALUE -> ListMode.RATE
      ListMode.RATE -> ListMode.OFFER_TYPE
      ListMode.OFFER_TYPE -> ListMode.DATE
    }
  }

  private fun getLabelByListMode() = context.getString(when (listMode) {
    ListMode.DATE -> 2131951819
    ListMode.VALUE -> 2131954963
    ListMode.RATE -> 2131954853
    ListMode.OFFER_TYPE -> 2131954770
  })

  init {
    View.inflate(context, R.layout.stop_offers_header_view, this)
    findViewById<ToggleLayout>(ViewIds.stopToggleLayout).activateById(R.id.dateMode)
    // The label and callback use the mode before it advances: setActiveListener reports the active
    // dateMode at once (DATE), then each tap reports VALUE, RATE, OFFER_TYPE.
    findViewById<ToggleLayout>(ViewIds.stopToggleLayout).setActiveListener {
      findViewById<TextView>(ViewIds.stopListMode).text = getLabelByListMode()
      onListModeChange(listMode)
      cycleListMode()
    }
    findViewById<TextView>(ViewIds.deleteStopOffers).setOnClickListener { onDeleteButtonClick(it) }
    findViewById<TextView>(ViewIds.stopDeleteCancel).setOnClickListener {
      onDeleteCancelClick(it)
    }
    findViewById<ConstraintLayout>(ViewIds.stopRateContainer).setOnClickListener {
      onRateHeaderClick(it)
    }
  }

  fun setDeleteButtonActivated(activated: Boolean) {
    findViewById<TextView>(ViewIds.deleteStopOffers).isActivated = activated
  }

  fun setDeleteModeActive(isInDeleteMode: Boolean) {
    findViewById<TextView>(ViewIds.stopDeleteCancel).visibility =
        if (isInDeleteMode) View.VISIBLE
        else View.GONE

    findViewById<TextView>(ViewIds.deleteStopOffers).isSelected = isInDeleteMode
  }

  fun setSortType(sortType: StopOffersHeaderSortType) {
    when (sortType) {
      StopOffersHeaderSortType.RATE_ASCENDING -> {
        findViewById<ImageView>(ViewIds.stopSortArrow).setImageResource(R.drawable.ic_sort_arrow_up)
      }
      StopOffersHeaderSortType.RATE_DESCENDING -> {
        findViewById<ImageView>(ViewIds.stopSortArrow).setImageResource(R.drawable.ic_sort_arrow_down)
      }
    }
  }
}
