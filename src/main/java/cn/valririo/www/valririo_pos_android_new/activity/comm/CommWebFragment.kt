/*
 * newInstance puts the url and title into the arguments. Once fragment_comm_web is inflated,
 * onViewCreated shows the title and loads the url into the layout's web view through its synthetic
 * view accessors.
 */
package cn.valririo.www.valririo_pos_android_new.activity.comm

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import cn.valririo.www.valririo_pos_android_new.sunmi.R
import kotlinx.android.synthetic.main.fragment_comm_web.*

/**
 * A titled web page.
 */
class CommWebFragment : Fragment() {
    companion object {
        fun newInstance(url: String, title: String): CommWebFragment {
            val fragment = CommWebFragment()
            fragment.arguments = Bundle().apply {
                putString("url", url)
                putString("title", title)
            }
            return fragment
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_comm_web, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The synthetic views exist only after inflation, which is why this runs in onViewCreated
        // and not onCreateView.
        web_title_tv.text = requireArguments().getString("title")
        // !! throws if the fragment was made without newInstance, since the url is then missing.
        web_wv.loadUrl(requireArguments().getString("url")!!)
    }
}
