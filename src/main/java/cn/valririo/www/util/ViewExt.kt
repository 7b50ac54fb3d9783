/*
 * ColorStateList.valueOf gives the same tint in every view state.
 */
package cn.valririo.www.util

import android.content.res.ColorStateList
import android.widget.ImageView

/**
 * Tints the image with one colour.
 */
fun ImageView.setImageTint(color: Int) {
    imageTintList = ColorStateList.valueOf(color)
}
