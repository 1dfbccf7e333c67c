package app.settings2

import android.app.ActivityManager
import android.content.Context
import android.graphics.drawable.Drawable
import android.util.TypedValue
import androidx.annotation.AttrRes
import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat

fun Context.colorOf(
    @ColorRes id: Int
): Int = ContextCompat.getColor(this, id)

/**
 * With resolveRefs true, resourceId must name a color resource for colorOf to work.
 */
fun Context.colorFromAttr(@AttrRes id: Int): Int = TypedValue().also {
    theme.resolveAttribute(id, it, true)
}.run {
    colorOf(resourceId)
}

fun Context.drawableOf(
    @DrawableRes id: Int
): Drawable? = ContextCompat.getDrawable(this, id)?.let {
    // The wrapped drawable can then be tinted through DrawableCompat.
    DrawableCompat.wrap(it)
}

@JvmName("drawableOfContext")
fun drawableOf(context: Context, @DrawableRes id: Int): Drawable? = context.drawableOf(id)

fun Context.drawableFromAttr(@AttrRes id: Int): Drawable? = TypedValue().also {
    theme.resolveAttribute(id, it, true)
}.run {
    drawableOf(resourceId)
}

// The same lookups, for callers that pass the context as the first argument.
@JvmName("colorOfContext")
fun colorOf(context: Context, @ColorRes id: Int): Int = context.colorOf(id)

@JvmName("colorFromAttrContext")
fun colorFromAttr(context: Context, @AttrRes id: Int): Int = context.colorFromAttr(id)

@JvmName("drawableFromAttrContext")
fun drawableFromAttr(context: Context, @AttrRes id: Int): Drawable? = context.drawableFromAttr(id)

// True when one of the running tasks was started from this app's package.
fun Context?.isAppInForeground(): Boolean {
    // A null receiver makes the cast fail and throw.
    val activityManager = this?.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
    // Int.MAX_VALUE asks for every running task.
    val runningTasks = activityManager.getRunningTasks(Int.MAX_VALUE)
    for (task in runningTasks) {
        if (packageName == task.baseActivity?.packageName) {
            return true
        }
    }
    return false
}
