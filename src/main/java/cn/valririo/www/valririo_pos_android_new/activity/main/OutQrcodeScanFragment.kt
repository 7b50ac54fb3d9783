/*
 * Takes no arguments; the @JvmStatic newInstance lets Java code create it without Companion.
 */
package cn.valririo.www.valririo_pos_android_new.activity.main

import cn.valririo.www.valririo_pos_android_new.base.BaseFragment

/**
 * The separate scanner's page; the code it reads goes to the result listener as extra "code".
 */
class OutQrcodeScanFragment : BaseFragment() {
    companion object {
        @JvmStatic
        fun newInstance() = OutQrcodeScanFragment()
    }
}
