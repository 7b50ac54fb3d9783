/*
 * Creates the search scan page and keeps the request code in its arguments under "requestCode", so
 * the code is still there if the fragment is recreated.
 */
package cn.valririo.www.valririo_pos_android_new.activity.main

import android.os.Bundle
import cn.valririo.www.valririo_pos_android_new.base.BaseFragment

/**
 * The camera scan page; what it reads goes out on the bus as InputEvent type 7 with the request
 * code as resultType.
 */
class SearchQrCodeFragment : BaseFragment() {
    companion object {
        @JvmStatic
        fun newInstance(requestCode: Int) = SearchQrCodeFragment().apply {
            arguments = Bundle().apply { putInt("requestCode", requestCode) }
        }
    }
}
