/*
 * Builds a row that holds SettingOption choices, with a resource icon and label, no description,
 * and section type 4, which matches no SettingItem constant.
 */
package settings

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes

class OptionSettingItem(
    @DrawableRes iconResId: Int,
    id: String,
    @StringRes labelResId: Int,
    val options: List<SettingOption>) : SettingItem(
    IconType.ResourceId(iconResId),
    id,
    LabelType.ResourceId(labelResId),
    DescriptionType.EmptyDescription,
    4) {
}
