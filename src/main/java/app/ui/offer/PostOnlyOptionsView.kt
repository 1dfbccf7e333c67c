/*
 * Drives an offer form's post-only option: a button that animates a checkbox in and out, labels, a
 * cost text and the checked value reported to callers. The constructor binds the views, sets the
 * initial value and starts collapsed. Each button click toggles an expand or collapse animation
 * and recolours the button. Two fields track the choice: postOnly keeps what the user last picked,
 * while checked is what isChecked reports. applyVisibilityMode decides which of these values
 * checked takes, depending on the mode.
 */
package app.ui.offer

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.graphics.PorterDuff
import android.view.View
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.ImageButton
import android.widget.TextView
import androidx.constraintlayout.widget.Group
import androidx.core.content.ContextCompat
import app.resources2.ViewIds
import net.ixmedor.bitcoin.R

class PostOnlyOptionsView(
    view: View,
    checked: Boolean,
    postOnlyChangeListener: (Boolean) -> Unit
) {

    private val optionsLabel: TextView = view.findViewById(ViewIds.optionsLabel)
    private val costValue: TextView = view.findViewById(ViewIds.costValue)
    private val postCheckbox: CheckBox = view.findViewById(ViewIds.postCheckbox)
    private val optionsButton: ImageButton = view.findViewById(ViewIds.optionsLayoutAdvancedButton)
    private val labelsGroup: Group = view.findViewById(ViewIds.labelsGroup)

    /**
     * Becomes true or false only when an expand or collapse animation ends, not when it starts.
     */
    private var expanded = false
    private var postOnly = false

    /**
     * Value reported by isChecked; mode 0 copies postOnly into it and every other mode forces it
     * to false.
     */
    private var checked = false

    init {
        optionsButton.setOnClickListener { v -> onOptionsButtonClick(v) }

        // Setting the initial state before attaching the listener keeps the constructor from
        // calling postOnlyChangeListener.
        postCheckbox.setChecked(checked)
        postCheckbox.setOnCheckedChangeListener { buttonView, isChecked ->
            onPostOnlyChanged(
                postOnlyChangeListener, buttonView, isChecked
            )
        }

        // Starts collapsed: the checkbox is transparent, shifted up by its height and GONE.
        hideOptions()

        postOnly = checked
        this.checked = checked
    }

    private fun onOptionsButtonClick(v: View) {
        // A click during a running animation sees the old expanded value, so the guard in
        // expandOptions or collapseOptions skips the call and only the colour is set again.
        val newStatus = if (expanded) {
            collapseOptions()
            false
        } else {
            expandOptions()
            true
        }
        updateButtonColor(newStatus)
    }

    private fun onPostOnlyChanged(
        postOnlyChangeListener: (Boolean) -> Unit,
        buttonView: CompoundButton?,
        isChecked: Boolean
    ) {
        // The listener runs before the fields change, so a callback that calls isChecked still
        // sees the previous value.
        postOnlyChangeListener(isChecked)
        checked = isChecked
        postOnly = isChecked
    }

    private fun collapseOptions() {
        // Fades the checkbox out while sliding it up by its own height; ending INVISIBLE keeps its
        // layout space, unlike hideOptions.
        if (expanded) {
            val alpha =
                ObjectAnimator.ofFloat(postCheckbox, View.ALPHA, 1f, 0f)
            val translationY = ObjectAnimator.ofFloat(
                postCheckbox, View.TRANSLATION_Y, 0f, -postCheckbox.height.toFloat()
            )
            AnimatorSet().apply {
                duration = OPTIONS_ANIMATION_DURATION
                addListener(object : AnimatorListenerAdapter() {
                    override fun onAnimationEnd(animation: Animator) {
                        expanded = false
                        postCheckbox.visibility = View.INVISIBLE
                    }
                })
                playTogether(alpha, translationY)
                start()
            }
        }
    }

    /**
     * Applies the collapsed look at once without animation, and GONE removes the checkbox from the
     * layout.
     */
    private fun hideOptions() {
        postCheckbox.alpha = 0f
        postCheckbox.translationY = -postCheckbox.height.toFloat()
        postCheckbox.visibility = View.GONE
    }

    private fun setLabelsVisibility(visibility: Int) {
        labelsGroup.visibility = visibility
    }

    /**
     * skyBlue marks the expanded state and lynch the collapsed one; SRC_IN tints the button's
     * image with that colour.
     */
    private fun updateButtonColor(status: Boolean) {
        optionsButton.setColorFilter(
            ContextCompat.getColor(
                optionsButton.context,
                if (status) R.color.skyBlue else R.color.lynch
            ),
            PorterDuff.Mode.SRC_IN
        )
    }

    private fun expandOptions() {
        if (!expanded) {
            // Made visible before the fade-in starts so that the animation can be seen; the
            // reverse of collapseOptions.
            postCheckbox.visibility = View.VISIBLE
            val alpha =
                ObjectAnimator.ofFloat(postCheckbox, View.ALPHA, 0f, 1f)
            val translationY = ObjectAnimator.ofFloat(
                postCheckbox, View.TRANSLATION_Y, -postCheckbox.height.toFloat(), 0f
            )
            AnimatorSet().apply {
                duration = OPTIONS_ANIMATION_DURATION
                addListener(object : AnimatorListenerAdapter() {
                    override fun onAnimationEnd(animation: Animator) {
                        expanded = true
                    }
                })
                playTogether(alpha, translationY)
                start()
            }
        }
    }

    /**
     * Applies the expanded look at once, for when mode 0 returns while expanded is still true.
     */
    private fun showOptions() {
        postCheckbox.alpha = 1f
        postCheckbox.translationY = 0f
        postCheckbox.visibility = View.VISIBLE
    }

    fun isChecked(): Boolean {
        return checked
    }

    fun setCostValue(value: String) {
        costValue.text = value
    }

    fun setOptionsLabel(text: String) {
        optionsLabel.text = text
    }

    /**
     * Mode 0 shows the labels and the button and restores the user's choice. Mode 3 hides the
     * labels, the button and the checkbox. Any other mode keeps the labels but hides the button
     * and the checkbox. Example: the user ticks the box, mode 3 makes isChecked false, then mode 0
     * makes it true again, since postOnly is left alone.
     */
    fun applyVisibilityMode(mode: Int) {
        when (mode) {
            0 -> {
                setLabelsVisibility(View.VISIBLE)
                optionsButton.visibility = View.VISIBLE
                this.checked = postOnly

                // Other modes don't reset expanded, so an open panel reappears open, without
                // animating.
                if (expanded) {
                    showOptions()
                } else {
                    postCheckbox.visibility = View.INVISIBLE
                }
            }

            3 -> {
                setLabelsVisibility(View.GONE)
                optionsButton.visibility = View.GONE
                hideOptions()
                this.checked = false
            }

            else -> {
                setLabelsVisibility(View.VISIBLE)
                optionsButton.visibility = View.GONE
                hideOptions()
                this.checked = false
            }
        }
    }

    companion object {
        /**
         * In milliseconds, as AnimatorSet durations are.
         */
        private const val OPTIONS_ANIMATION_DURATION = 300L
    }
}
