/*
 * Chooses a row's icon source: a drawable resource or a nullable URL.
 */
package settings

import androidx.annotation.DrawableRes

sealed class IconType {
    data class ResourceId(@DrawableRes val iconResId: Int) : IconType()
    data class Url(val iconUrl: String?) : IconType()
}
