/*
 * Base settings row whose icon, id, label, description and section type are fixed at construction,
 * while selected is its one mutable flag, false until set.
 */
package settings

open class SettingItem(val iconType: IconType, val optionId: String, val labelType: LabelType, val descriptionType: DescriptionType, val sectionType: Int) {
    var selected: Boolean = false
    companion object {
        const val THEME_SECTION_TYPE = 3
        const val TOPIC_SECTION_TYPE = 1
        const val BASIC_SECTION_TYPE = 2
        const val BOTTOM_SECTION_TYPE = 0

    }
}
