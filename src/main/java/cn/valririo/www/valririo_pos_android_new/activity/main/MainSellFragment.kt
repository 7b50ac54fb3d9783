/*
 * newInstance stores menuMode both in the arguments and through setMenuMode, so the value is
 * present at once and the bundle copy is kept across recreation.
 */
package cn.valririo.www.valririo_pos_android_new.activity.main

import android.os.Bundle

/**
 * The default sell page of the classic design.
 */
class MainSellFragment : SellFragment() {
    companion object {
        fun newInstance(menuMode: Int): MainSellFragment {
            val fragment = MainSellFragment()
            fragment.arguments = Bundle().apply { putInt("menuMode", menuMode) }
            fragment.setMenuMode(menuMode)
            return fragment
        }
    }
}
