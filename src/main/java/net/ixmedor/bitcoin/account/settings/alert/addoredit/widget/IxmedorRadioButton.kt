/*
 * Delivers the radio button's clicks through a gesture detector. The touch listener feeds every
 * event to the detector and consumes it. Only a single tap up calls the listener kept by
 * setOnClickListener.
 */
package net.ixmedor.bitcoin.account.settings.alert.addoredit.widget

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.GestureDetector
import android.view.MotionEvent
import androidx.appcompat.widget.AppCompatRadioButton
import androidx.core.view.GestureDetectorCompat
import net.ixmedor.bitcoin.R

class IxmedorRadioButton @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = R.attr.settingsRadioButtonStyle,
) : AppCompatRadioButton(context, attrs, defStyleAttr) {
    private lateinit var gestureDetector: GestureDetectorCompat

    init {
        setupTouchListener()
    }

    private var onClickListener: OnClickListener? = null

    /**
     * Only stores the listener and does not pass it to the base class, so clicks reach it only
     * through the detector's single tap.
     */
    override fun setOnClickListener(listener: OnClickListener?) {
        onClickListener = listener
    }

    @SuppressLint("ClickableViewAccessibility")
    private fun setupTouchListener() {
        val listener = object : GestureDetector.SimpleOnGestureListener() {
            override fun onSingleTapUp(e: MotionEvent): Boolean {
                onClickListener?.onClick(this@IxmedorRadioButton)
                return true
            }
        }
        gestureDetector = GestureDetectorCompat(context, listener)
        // Returning true consumes each event, so the base class never handles the touch and a tap
        // does not toggle the checked state by itself.
        setOnTouchListener { _, event ->
            gestureDetector.onTouchEvent(event)
            true
        }
    }

}
