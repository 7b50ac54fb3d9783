/*
 * Looks up the bar's child views by id and keeps each one found, so repeated lookups of the same
 * id skip findViewById.
 */
package cn.valririo.www.valririo_pos_android_new.activity.chineseFood.takeOrder

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout

/**
 * The order-taking screen's top bar; its search row shows while the user searches.
 */
class ChineseFoodTakeOrderBar(context: Context, attrs: AttributeSet?) : ConstraintLayout(context, attrs) {
    private val viewCache = mutableMapOf<Int, View>()

    fun findCachedView(id: Int): View? {
        // A miss is not cached, so an id absent from the bar is searched again on every call. A
        // found view is kept as long as the bar lives.
        return viewCache[id] ?: findViewById<View>(id)?.also { viewCache[id] = it }
    }
}
