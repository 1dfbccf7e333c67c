/*
 * Draws one row in a list of payment operation methods, styled by the kind of operation and by
 * where it sits in the group. The constructor inflates the row layout and tints the method icon
 * once. After that, setupView applies the icon, title, badge, background shape and divider for one
 * Operation, and may be called again to rebind the row. Children are looked up through findView,
 * which caches each view it finds by id.
 */
package app.operation2

import android.content.Context
import android.content.res.ColorStateList
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import app.ixmedor.model.TransactionType
import app.card.Operation
import app.card.OperationPosition
import app.resources2.ViewIds
import app.settings2.colorFromAttr
import app.settings2.colorOf
import app.settings2.drawableFromAttr
import app.settings2.drawableOf
import net.ixmedor.bitcoin.R

class OperationMethodItemView(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr, defStyleRes) {
    @JvmField
    val views: MutableMap<Int, View> = mutableMapOf()

    init {
        inflate(context, R.layout.view_operation_method_item, this)
        // Runs after inflate, since the image view it tints only exists once the layout is added.
        setupIconTint()
    }

    private fun setupIconTint() {
        (findView(ViewIds.operationMethodImageView) as ImageView).imageTintList =
            ColorStateList.valueOf(context.colorOf(R.color.lynch))
    }

    /**
     * Each step sets its own views and none reads what another wrote, so the order here does not
     * matter.
     */
    fun setupView(item: Operation) {
        setupNewIcon(item)
        setupBackground(item)
        setupDivider(item)
        setupTitle(item)
        setupOperationMethodIcon(item)
    }

    private fun setupTitle(item: Operation) {
        (findView(ViewIds.operationMethodTitleTextView) as TextView).text = titleFor(item)
    }

    /**
     * Card operations share one title, while Zen operations choose between two titles by deposit
     * or withdrawal. The when expressions must cover every case, so a new operation type or
     * transaction type will not compile until it gets a title.
     */
    private fun titleFor(item: Operation): String {
        val titleRes =
            when (item) {
                is Operation.CardOperation -> 2131954797
                is Operation.ZenOperation -> {
                    when (item.operationType) {
                        TransactionType.DEPOSIT -> 2131954798
                        TransactionType.WITHDRAWAL -> 2131954800
                    }
                }
            }
        return context.getString(titleRes)
    }

    private fun setupBackground(item: Operation) {
        // State lists use the first matching entry: the first colour applies when the row is not
        // pressed (negated attribute) and the second when it is pressed.
        val color = ColorStateList(
            arrayOf(
                intArrayOf(-android.R.attr.state_pressed),
                intArrayOf(android.R.attr.state_pressed)
            ),
            intArrayOf(
                context.colorFromAttr(R.attr.operationMethodItemBackgroundColor),
                context.colorFromAttr(R.attr.operationMethodItemBackgroundColorPressed)
            )
        )

        // Picks the background drawable for the row's place in the group, one for each of the four
        // positions.
        val drawable =
            when (item.position) {
                OperationPosition.ONLY_ONE -> R.drawable.operation_methods_item_background_only_one
                OperationPosition.FIRST -> R.drawable.operation_methods_item_background_first
                OperationPosition.MIDDLE -> R.drawable.operation_methods_item_background_middle
                OperationPosition.LAST -> R.drawable.operation_methods_item_background_last
            }

        this.background = context.drawableOf(drawable)
        // Set after the background, so the pressed and unpressed colours tint the drawable chosen
        // above.
        this.backgroundTintList = color
    }

    private fun setupDivider(item: Operation) {
        // The divider shows for FIRST and MIDDLE rows and is hidden for LAST and ONLY_ONE, so the
        // final row of a group has no divider.
        val visible = when (item.position) {
            OperationPosition.FIRST, OperationPosition.MIDDLE -> true
            else -> false
        }
        findView(ViewIds.dividerView)!!.apply {
            visibility = if (visible) VISIBLE else GONE
            background = context.drawableFromAttr(R.attr.operationMethodItemDividerColor)
        }
    }

    /**
     * The "new" marker shows only on Zen operations.
     */
    private fun setupNewIcon(item: Operation) {
        (findView(ViewIds.newImageView) as ImageView).visibility = when (item) {
            is Operation.CardOperation -> GONE
            is Operation.ZenOperation -> VISIBLE
        }
    }

    private fun setupOperationMethodIcon(item: Operation) {
        val iconId =
            when (item) {
                is Operation.CardOperation -> R.drawable.ic_credit_card
                is Operation.ZenOperation -> R.drawable.ic_zen_logo
            }
        (findView(ViewIds.operationMethodImageView) as ImageView).setImageResource(iconId)
    }

    fun findView(idRes: Int): View? {
        // Views are cached for the life of this row; ids that are not found return null and are
        // not stored.
        return views.getOrPut(idRes) {
            findViewById(idRes) ?: return null
        }
    }
}
