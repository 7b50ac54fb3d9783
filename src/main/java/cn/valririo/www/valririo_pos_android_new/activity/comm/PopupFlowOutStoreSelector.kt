/*
 * newInstance takes no arguments. The listener set through setOnStoreSelectedListener takes the
 * picked store as a SyncUser, non-null by its type.
 */
package cn.valririo.www.valririo_pos_android_new.activity.comm

import androidx.fragment.app.Fragment
import cn.leapad.valririo.sync.entity.SyncUser

/**
 * Picks the store that goods flow out to; the pick goes to the listener.
 */
class PopupFlowOutStoreSelector : Fragment() {
    companion object {
        fun newInstance(): PopupFlowOutStoreSelector = PopupFlowOutStoreSelector()
    }

    private var listener: ((SyncUser) -> Unit)? = null

    fun setOnStoreSelectedListener(listener: (SyncUser) -> Unit) {
        this.listener = listener
    }
}
