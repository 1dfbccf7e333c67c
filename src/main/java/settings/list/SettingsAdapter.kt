/*
 * Shows a list of SettingItem values as rows and acts as each row holder's ViewHolderListener.
 * Every holder is built from one shared layout, and its view type comes from the item's
 * sectionType. Binding hands each holder the external listener and this adapter, so row taps and
 * radio changes call back here. selectedPosition records the tapped selectable row, currentHolder
 * tracks which row shows its selection icon, and indexById keeps the last checked option id per
 * setting. items is a private copy that changes only through setItems, which redraws every row.
 */
package settings.list

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Switch
import androidx.recyclerview.widget.RecyclerView
import net.ixmedor.bitcoin.R
import settings.SettingItem

class SettingsAdapter(data: List<SettingItem>, private var listener: SettingsAdapter.SettingsListener?) : RecyclerView.Adapter<RecyclerView.ViewHolder>(), SettingsRowViewHolder.ViewHolderListener {
    override fun onOptionSelected(settingId: String, optionId: Int) {
        // Stores the checked radio button's id under the setting id, replacing any earlier value;
        // indexOfSetting reads it back.
        indexById[settingId] = optionId
    }

    interface SettingsListener {
        fun onSwitchToggled(settingId: String, newState: Boolean, switch: Switch)
        fun onOptionChanged(settingId: String)
    }

    private val indexById = HashMap<String, Int>()
    private val items = ArrayList<SettingItem>()

    init {
        items.addAll(data)
    }

    override var selectedPosition: Int = RecyclerView.NO_POSITION

    private var currentHolder: SettingsRowViewHolder? = null

    fun indexOfSetting(settingId: String): Int {
        // A setting with no checked option recorded yet reports NO_POSITION.
        if (!indexById.containsKey(settingId)) return RecyclerView.NO_POSITION

        return indexById[settingId]!!
    }

    /**
     * Scans every item, so if several share the id the last match wins; with no match
     * selectedPosition stays as it was.
     */
    fun selectSettingType(currentThemeSettingType: String) {
        for (item in items) {
            if (item.optionId == currentThemeSettingType) {
                selectedPosition = items.indexOf(item)
            }
        }
    }

    fun setItems(data: List<SettingItem>) {
        items.clear()
        items.addAll(data)
        notifyDataSetChanged()
    }

    override fun onSelected(holder: RecyclerView.ViewHolder) {
        // Hiding the previous holder's icon first keeps this path from leaving two rows marked.
        currentHolder?.setIconVisibility(View.GONE)
        // The cast throws ClassCastException for any holder not made by onCreateViewHolder.
        currentHolder = (holder as SettingsRowViewHolder).apply {
            setIconVisibility(View.VISIBLE)
        }
    }

    override fun getItemCount(): Int {
        return items.count()
    }

    override fun getItemViewType(position: Int): Int {
        // The returned sectionType reaches onCreateViewHolder as viewType, and the holder uses it
        // to look up its metrics in ViewTypes.
        return items[position].sectionType
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val settingItem = items[position]
        with(holder as SettingsRowViewHolder) {
            // The !! throws if the adapter was built with a null listener; both listeners must be
            // set before bind, because bind installs handlers that call them.
            setListener(this@SettingsAdapter.listener!!)
            setViewHolderListener(this@SettingsAdapter)
            bind(settingItem)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val context = parent.context
        val inflater = LayoutInflater.from(context)
        val view = inflater.inflate(R.layout.settings_row, parent, false)
        return SettingsRowViewHolder(view, viewType)
    }
}
