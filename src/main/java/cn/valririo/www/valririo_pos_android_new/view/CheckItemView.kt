/*
 * Adds plainly named accessors for the checked state on top of the normal check box.
 */
package cn.valririo.www.valririo_pos_android_new.view

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatCheckBox

/**
 * A check box read and set as isChecked under the names the pages use.
 */
class CheckItemView(context: Context, attrs: AttributeSet?) : AppCompatCheckBox(context, attrs) {
    fun setIsChecked(checked: Boolean) {
        // Assigning isChecked calls setChecked, so change listeners fire just as they would for a
        // tap.
        isChecked = checked
    }

    fun getIsChecked(): Boolean = isChecked
}
