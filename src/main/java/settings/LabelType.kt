/*
 * Gives a row's label as literal text or a string resource.
 */
package settings

import androidx.annotation.StringRes

sealed class LabelType {
    data class StringValue(val label: String) : LabelType()
    data class ResourceId(@StringRes val labelResId: Int) : LabelType()
}
