/*
 * Gives the add-category popup a factory method; the fragment takes no arguments and holds no
 * state.
 */
package cn.valririo.www.valririo_pos_android_new.activity.product

import androidx.fragment.app.Fragment

/**
 * The add-category popup the grid's add tile opens; plain for now.
 */
class PopupAddCategoryFragment : Fragment() {
    companion object {
        fun newInstance(): PopupAddCategoryFragment = PopupAddCategoryFragment()
    }
}
