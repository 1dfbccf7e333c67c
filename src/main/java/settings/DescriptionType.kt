/*
 * Describes a row's secondary text as literal text, a string resource, or nothing at all.
 */
package settings

import androidx.annotation.StringRes

sealed class DescriptionType {
    data class StringValue(val description: String) : DescriptionType()
    data class ResourceId(@StringRes val descriptionResId: Int) : DescriptionType()
    object EmptyDescription: DescriptionType()
}
