/*
 * Fills one settings row from a SettingItem: description, value label, icon, switch, selection
 * mark and any radio options. The row's view type picks an ItemMetrics from ViewTypes. That choice
 * sets arrow and switch visibility at construction, and later decides clickability and whether the
 * row is selectable. Both listeners are lateinit and must be set before bind, since bind and the
 * handlers it installs call them. Selection state lives in the ViewHolderListener: a tap on a
 * selectable row writes its adapter position to selectedPosition, and each bind compares its own
 * position with that value to show or hide the selection icon.
 */
package settings.list

import android.view.View
import android.widget.ImageView
import android.widget.RadioGroup
import android.widget.Switch
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.resources2.ViewIds
import com.bumptech.glide.Glide
import metrics.CenteredMetrics
import metrics.ItemMetrics
import net.ixmedor.bitcoin.account.widget.SettingsRadioButton
import settings.DescriptionType
import settings.IconType
import settings.LabelType
import settings.OptionSettingItem
import settings.SettingItem
import settings.list.SettingsAdapter.SettingsListener

class SettingsRowViewHolder(itemView: View, private val viewType: Int) : RecyclerView.ViewHolder(itemView) {

    /**
     * Implemented by the row owner; selectedPosition is one value shared by every row bound to the
     * same listener.
     */
    interface ViewHolderListener {
        var selectedPosition: Int

        fun onSelected(holder: RecyclerView.ViewHolder)
        fun onOptionSelected(settingId: String, optionId: Int)
    }

    init {
        val viewModel = ViewTypes.getViewModel(viewType)
        bindVisibility(viewModel)
    }

    private lateinit var viewHolderListener: ViewHolderListener

    private lateinit var listener: SettingsListener

    fun setViewHolderListener(viewHolderListener: ViewHolderListener) {
        this.viewHolderListener = viewHolderListener
    }

    fun setListener(listener: SettingsListener) {
        this.listener = listener
    }

    fun setIconVisibility(visibility: Int) {
        itemView.findViewById<ImageView>(ViewIds.selectionIcon).visibility = visibility
    }

    private fun bindVisibility(viewModel: ItemMetrics) {
        // The metrics' start and end values are used directly as View visibility constants for the
        // arrow and switch.
        itemView.findViewById<ImageView>(ViewIds.arrow).visibility = viewModel.getStart()
        itemView.findViewById<Switch>(ViewIds.switch).visibility = viewModel.getEnd()
    }

    /**
     * Only rows whose view type maps to CenteredMetrics take part in selection.
     */
    private fun isSelectable(): Boolean {
        return ViewTypes.getViewModel(viewType) is CenteredMetrics
    }

    fun bind(settingItem: SettingItem) {
        // The item's sectionType is also the view type the adapter reports, so this finds the same
        // metrics as the constructor.
        val viewModel = ViewTypes.getViewModel(settingItem.sectionType)

        bindDescription(settingItem)
        bindValue(settingItem)
        bindIcon(settingItem)
        bindSwitch(settingItem)
        updateSelectionIcon()
        bindClick(settingItem)
        // setOnClickListener in bindClick makes the view clickable, so this line must come after
        // it for the metrics' isEnabled value to win.
        itemView.isClickable = viewModel.isEnabled()
        bindRadioOptions(settingItem)
    }

    private fun bindRadioOptions(settingItem: SettingItem) {
        val radioGroup = itemView.findViewById<RadioGroup>(ViewIds.radioGroup)
        // The old handler is removed first, so clearing and removing buttons of a recycled row
        // cannot report changes under the previous item's id.
        radioGroup.setOnCheckedChangeListener(null)
        radioGroup.removeAllViews()
        radioGroup.clearCheck()
        if (settingItem is OptionSettingItem) {
            settingItem.options.forEach {
                val button = SettingsRadioButton(itemView.context)
                button.setupWithSettingRadioOption(it)
                // Buttons already checked by their option are reported before the change handler
                // exists, so the adapter records the current choice without an onOptionChanged
                // call.
                if (button.isChecked) {
                    viewHolderListener.onOptionSelected(settingItem.optionId, button.id)
                }
                itemView.findViewById<RadioGroup>(ViewIds.radioGroup).addView(button)
            }

            // Installed after all buttons are added, so only later check changes reach both
            // listeners.
            itemView.findViewById<RadioGroup>(ViewIds.radioGroup).setOnCheckedChangeListener { _, buttonId ->
                viewHolderListener.onOptionSelected(settingItem.optionId, buttonId)
                listener.onOptionChanged(settingItem.optionId)
            }
        }
    }

    private fun bindClick(settingItem: SettingItem) {
        // Rows of view type 1 get no click handling
        if (viewType == 1) return

        // Every tap reports onOptionChanged; selection is updated only for selectable rows.
        itemView.setOnClickListener {
            listener.onOptionChanged(settingItem.optionId)

            if (isSelectable()) {
                viewHolderListener.selectedPosition = adapterPosition
                viewHolderListener.onSelected(this)
            }
        }
    }

    private fun isSelected(): Boolean {
        return adapterPosition == viewHolderListener.selectedPosition
    }

    private fun updateSelectionIcon() {
        if (isSelectable() && isSelected()) {
            itemView.findViewById<ImageView>(ViewIds.selectionIcon).visibility = View.VISIBLE
            // Calling onSelected here lets the adapter's currentHolder follow the selected row
            // when it is rebound into a recycled holder.
            viewHolderListener.onSelected(this)
        } else {
            itemView.findViewById<ImageView>(ViewIds.selectionIcon).visibility = View.GONE
        }
    }

    private fun bindDescription(settingItem: SettingItem) {
        when (val descriptionType = settingItem.descriptionType) {
            // The other branches set VISIBLE again because a recycled row may have been hidden by
            // an earlier empty description.
            DescriptionType.EmptyDescription -> itemView.findViewById<TextView>(ViewIds.description).visibility = View.GONE
            is DescriptionType.ResourceId -> {
                itemView.findViewById<TextView>(ViewIds.description).text = itemView.context.getString(descriptionType.descriptionResId)
                itemView.findViewById<TextView>(ViewIds.description).visibility = View.VISIBLE
            }
            is DescriptionType.StringValue -> {
                itemView.findViewById<TextView>(ViewIds.description).text = descriptionType.description
                itemView.findViewById<TextView>(ViewIds.description).visibility = View.VISIBLE
            }
        }
    }

    private fun bindValue(settingItem: SettingItem) {
        when (val labelType = settingItem.labelType) {
            is LabelType.ResourceId -> {
                itemView.findViewById<TextView>(ViewIds.value).setText(labelType.labelResId)
            }
            is LabelType.StringValue -> {
                itemView.findViewById<TextView>(ViewIds.value).text = labelType.label
            }
        }
    }

    fun bindIcon(settingItem: SettingItem) {
        when (val iconType = settingItem.iconType) {
            is IconType.ResourceId -> {
                itemView.findViewById<ImageView>(ViewIds.icon).setImageResource(iconType.iconResId)
            }
            is IconType.Url -> {
                // Glide loads the URL asynchronously and sets the image on the icon view when it
                // arrives.
                Glide.with(itemView.context).load(iconType.iconUrl).into(itemView.findViewById<ImageView>(ViewIds.icon))
            }
        }
    }

    private fun bindSwitch(settingItem: SettingItem) {
        itemView.findViewById<Switch>(ViewIds.switch).isChecked = settingItem.selected
        // The handler reports the item's id, the new state and the switch view itself.
        itemView.findViewById<Switch>(ViewIds.switch).setOnCheckedChangeListener { _, checkedState ->
            listener.onSwitchToggled(settingItem.optionId, checkedState, itemView.findViewById(ViewIds.switch))
        }
    }
}
