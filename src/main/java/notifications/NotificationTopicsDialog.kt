/*
 * A non-cancelable dialog that lists notification topics as checkboxes and returns the user's
 * choices. The dialog keeps an immutable topicItems list. A row click replaces that list with a
 * copy in which the clicked topic is flipped, then submits it to the adapter. On save, the dialog
 * dismisses itself and passes a map of topicKey to checked state to the callback.
 */
package notifications

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.Window
import android.widget.Button
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.resources2.ViewIds
import app.topic.TopicData
import net.ixmedor.bitcoin.R
import settings.list.DividerItemDecoration

class NotificationTopicsDialog(
    context: Context,
    private val topics: List<TopicData>,
    private val saveButtonClickListener: (Map<String, Boolean>) -> Unit
) : Dialog(context, R.style.wideDialog) {

    /**
     * This runs during construction, before onCreate, so the list exists before the first
     * refreshAdapter.
     */
    private var topicItems = buildTopicItems()

    private fun updateTopic(topicItem: TopicItem) {
        // The new state negates the clicked item's value, so toggling works from the state
        // captured when the row was bound.
        val isChecked = !topicItem.isChecked
        // Every item that shares the key is flipped. map builds a new list, which lets ListAdapter
        // see it as changed.
        topicItems = topicItems.map {
            if (it.topicKey == topicItem.topicKey) it.copy(isChecked = isChecked) else it
        }
    }

    private fun buildTopicItems(): List<TopicItem> {
        // Every topic starts checked, whatever it was set to before.
        return topics.map {
            TopicItem(
                topicKey = it.topicKey,
                description = it.description,
                isChecked = true
            )
        }
    }

    private fun collectSelections(): Map<String, Boolean> {
        // If two items share a topicKey, the later one's value wins in the map.
        return topicItems.associate { it.topicKey to it.isChecked }
    }

    private fun getTopicsAdapter(): NotificationTopicsAdapter {
        // This cast relies on setupRecyclerView having already installed a
        // NotificationTopicsAdapter.
        return findViewById<RecyclerView>(ViewIds.topicsRecyclerView).adapter as NotificationTopicsAdapter
    }

    private fun onTopicItemClick(topicItem: TopicItem) {
        updateTopic(topicItem)
        refreshAdapter()
    }

    private fun setupSaveButton() {
        findViewById<Button>(ViewIds.saveButton).setOnClickListener {
            // The dialog closes before the callback runs with the final selections.
            dismiss()
            saveButtonClickListener(collectSelections())
        }
    }

    private fun setupWindow() {
        // Android requires requestFeature before setContentView. Without that order, the call
        // throws.
        window!!.requestFeature(Window.FEATURE_NO_TITLE)
        setCancelable(false)
        setContentView(R.layout.dialog_configure_notifications)
    }

    private fun setupRecyclerView() {
        findViewById<RecyclerView>(ViewIds.topicsRecyclerView).apply {
            setHasFixedSize(true)
            layoutManager = LinearLayoutManager(
                context,
                LinearLayoutManager.VERTICAL,
                false
            )
            adapter = NotificationTopicsAdapter(::onTopicItemClick)
            addItemDecoration(DividerItemDecoration(context, LinearLayoutManager.VERTICAL))
        }
    }

    private fun refreshAdapter() = getTopicsAdapter().submitList(topicItems)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The views exist only after setupWindow sets the content view, so the setup steps must
        // follow it.
        setupWindow()
        setupRecyclerView()
        setupSaveButton()
        refreshAdapter()
    }
}
