/*
 * A radio button that takes its label, optional icon, checked state and id from a SettingOption,
 * with the settings radio button style attribute as its default style.
 */
package net.ixmedor.bitcoin.account.widget

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatRadioButton
import net.ixmedor.bitcoin.R
import settings.SettingOption

class SettingsRadioButton @JvmOverloads constructor(context: Context, attributeSet: AttributeSet? = null, defStyle: Int = R.attr.settingsRadioButtonStyle) :
    AppCompatRadioButton(context, attributeSet, defStyle) {

    fun setupWithSettingRadioOption(option: SettingOption) {
        setText(option.labelResId)
        if (option.hasIcon) {
            setButtonDrawable(option.iconResId)
        }
        // The option value becomes the view id, so a RadioGroup's checked id maps straight back to
        // the option; values must differ within one group.
        id = option.value
        isChecked = option.selected
        val horizontalPadding = resources.getDimensionPixelSize(R.dimen.settingsRadioButtonPadding)
        setPadding(horizontalPadding, horizontalPadding, 0, horizontalPadding)
    }
}
